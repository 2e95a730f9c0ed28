/*
 * Collects a hotel comment for the order passed in the intent: a star rating, text and a trip
 * purpose chosen from four radio buttons that exclude each other. Save validates the input, shows
 * a progress indicator and posts the comment on a worker thread, which reports back through the
 * handler with arg1 codes. The dialog click listener opens the gallery or the camera.
 * onActivityResult sends the chosen image to a crop request and stores the cropped bitmap as JPEG
 * bytes in picture.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.model.Order;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class PictureUpload extends Activity implements DialogInterface.OnClickListener, View.OnClickListener{
	SharedPreferences my_baseinfo;
	private int screenWidth;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Button saveBtn, newBtn;
	private EditText commentText;
	private RatingBar starRating;
	private RadioButton jobRadio,lookRadio,travelRadio, otherRadio;
	private Order order;
	private String version, imeiCode;
	private String travelPurpose = "";
	boolean pendingFlag = false;
	Bitmap photo;
	private Message msg;
	/**
	 * The label indices match the which values in onClick(DialogInterface, int): 0 opens the
	 * gallery and 1 opens the camera.
	 */
	private String[] pictureSources = { "本地上传", "照相机" };
	private String userName = "";
	private byte[] picture;
	private int commentType = 0;

	/**
	 * These are request codes for startActivityForResult. NONE has the same value, 0, as
	 * Activity.RESULT_CANCELED and is compared against resultCode.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.picture_upload);
		NetPath.activityList.add(this);
		my_baseinfo = this.getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		saveBtn = (Button) findViewById(R.id.saveBtn);
		newBtn = (Button) findViewById(R.id.newBtn);
		saveBtn.setOnClickListener(this);
		newBtn.setOnClickListener(this);
		commentText=(EditText) findViewById(R.id.commentText);
		starRating=(RatingBar) findViewById(R.id.star);
		jobRadio = (RadioButton) findViewById(R.id.jobRadio);
		lookRadio = (RadioButton) findViewById(R.id.lookRadio);
		travelRadio = (RadioButton) findViewById(R.id.travelRadio);
		otherRadio = (RadioButton) findViewById(R.id.otherRadio);
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_comment);
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info); 
		user_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The order must be in the extras, because the worker thread calls getOrderId on it.
		order = (Order) intent.getSerializableExtra("order");
		userName = intent.getStringExtra("userName");
		version = PublicMethod.getAppVersionCode(this);
		imeiCode = my_baseinfo.getString("My_imeiCode", "");
		
		// When a button becomes checked, its listener unchecks the other three, so at most one
		// stays selected. The uncheck calls reach the other listeners with isChecked false, and
		// they do nothing, so the calls do not loop.
		jobRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lookRadio.setChecked(false);
					travelRadio.setChecked(false);
					otherRadio.setChecked(false);
				}
			}
		});
		lookRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					jobRadio.setChecked(false);
					travelRadio.setChecked(false);
					otherRadio.setChecked(false);
				}
			}
		});
		travelRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					jobRadio.setChecked(false);
					lookRadio.setChecked(false);
					otherRadio.setChecked(false);
				}
			}
		});
		otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					jobRadio.setChecked(false);
					lookRadio.setChecked(false);
					travelRadio.setChecked(false);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.saveBtn:
			// The rating is rounded before the zero check: 0.4 rounds to 0 and is rejected, 0.5
			// rounds to 1 and is accepted. The same rounded value is sent as CommentType.
			if(Math.round(starRating.getRating())==0){
				Toast.makeText(getApplicationContext(), "您还没有评分哦~",
						Toast.LENGTH_LONG).show();
			}else if(commentText.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "您还没有填写评价哦~",
						Toast.LENGTH_LONG).show();
			}
			else{
				// If no button is checked, travelPurpose keeps its last value, which starts as "".
				if(jobRadio.isChecked()){
					travelPurpose="出差";
				}
				if(lookRadio.isChecked()){
					travelPurpose="展览";
				}
				if(travelRadio.isChecked()){
					travelPurpose="旅游";
				}
				if(otherRadio.isChecked()){
					travelPurpose="其他";
				}
				// The indicator stays up until the handler calls endIndicator.
				DataDialog.beginIndicator("正在提交评价，请稍候",this,screenWidth);
				new Thread() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (picture != null) {
							Base64.encode(picture);
						}

						String result = "";
						try {
							// The trip purpose and the comment text are URL-encoded as UTF-8 so
							// Chinese text and & characters survive. The user name and order
							// number are appended unencoded, and the rating and text widgets are
							// read from this worker thread.
							String strSoap = "&TripPurpose="+URLEncoder.encode(travelPurpose, "utf-8")
								+ "&UserName="+userName+"&OrderNo="
								+ order.getOrderId() + "&CommentType="
								+ Math.round(starRating.getRating())+ "&CommentContent=" 
								+URLEncoder.encode(commentText.getText().toString(), "utf-8")
								+ "&CommentImage=&CommentDate="
								+ PublicMethod.getTimes()+ "&ClientType=" + NetPath.ClientType
								+ "&ChannelType=" + NetPath.ChannelType
								+ "&ClientVersion=" + version + "&AutoCode="
								+ PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode="
								+ imeiCode + "&ChannelId=" + NetPath.channelId;

							URL url = new URL(NetPath.GetHotelUrl);
							result = SoapUtil.getSoapResult(NetPath.HotelComment + strSoap, url);
						} catch (Exception e1) {
							e1.printStackTrace();
							msg = new Message();
							msg.arg1 = 2;
						handler.sendMessage(msg);
						}
						// A null reply reports code 3, the timeout toast. An empty reply reaches
						// the JSON parser, which throws and reports code 2.
						if (result == null) {
							msg = new Message();
							msg.arg1 = 3;
						handler.sendMessage(msg);
						} else {
							try {
								JSONObject responseJson = new JSONObject(result);
								// Only IsError decides the outcome here; IsSuccess is not read.
								if (!responseJson.getBoolean("IsError")) {
									msg = new Message();
									msg.arg1 = 1;
								handler.sendMessage(msg);

								} else {
									msg = new Message();
									msg.arg1 = 2;
									msg.obj = responseJson.getString("ErrorMessage");
								
								handler.sendMessage(msg);
								}
							} catch (Exception e) {
								msg = new Message();
								msg.arg1 = 2;
							handler.sendMessage(msg);
							}
						}
					}
				}.start();
				
			}
			break;
		case R.id.newBtn:
			commentText.setText("");
			commentText.setFocusable(true);
			commentText.setFocusableInTouchMode(true); 
			commentText.requestFocus();
			
			break;
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every code clears the indicator before its toast is chosen.
			DataDialog.endIndicator();
			switch (msg.arg1) {

			case 1:
				Toast.makeText(getApplicationContext(), "很高兴收到您的评论~",
						2).show();
				break;
			case 2:
				// Code 2 without obj comes from exceptions and shows the generic failure toast; a
				// server ErrorMessage is shown as it is.
				if (msg.obj == null || msg.obj.toString().equals("")) {
					Toast.makeText(getApplicationContext(), "哦~失败了..再试试吧~",
							2).show();
				} else {
					Toast.makeText(getApplicationContext(),
							msg.obj.toString(), 2).show();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "哎呀，超时了~ 一会儿再试试吧~",
						2).show();
				break;
			}

		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intents = new Intent(Intent.ACTION_PICK, null);
			intents.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intents, PHOTOZOOM);
			break;
		case 1:
			// EXTRA_OUTPUT makes the camera write the full photo to temp.jpg in the external
			// storage root instead of returning it in the result intent.
			Intent intentC = new Intent("android.media.action.IMAGE_CAPTURE");
			// 下面这句指定调用相机拍照后的照片存储的路径
			intentC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intentC, PHOTOHRAPH);
			break;
		
		}

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, capture or crop returns at once.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			// The camera result is read from temp.jpg, and the returned intent may be null, so
			// this branch runs before the null check on data.
			startPhotoZoom(Uri.fromFile(picture));
		}

		// The gallery and crop branches below need the returned intent.
		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// With return-data set, the crop result holds the bitmap under the "data" extra.
				// It is compressed to JPEG at quality 75 into picture.
				photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				picture = baos.toByteArray();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// This asks for a 1:1 crop scaled to 600 by 600 with the bitmap returned in the result
		// extras. PHOTORESULT sends the result back to the last branch of onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
}
