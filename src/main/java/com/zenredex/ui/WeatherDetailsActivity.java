/*
 * Shows a one-day weather report for the hotel city of the order passed in the launching intent.
 * onCreate shows a loading dialog, binds the views, sets up the title bar, reads the order, date
 * and preferences, then starts a background thread. That thread looks up the city code, calls the
 * weather service and parses the JSON reply into a Weather object. It reports back to the handler
 * through the shared msg field by arg1: 2 means data is ready and setData fills the text views,
 * while 3 and 4 only close the loading dialog.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.Order;
import com.zenredex.model.Weather;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气详情画面
 */
public class WeatherDetailsActivity extends Activity {

	private TextView clothesTxt;// 穿衣指数
	private TextView uvTxt;// 紫外线指数
	private TextView travelTxt;// 旅游指数
	private TextView temperatureTxt;// 温度
	private TextView weatherInfoTxt;// 天气情况
	private TextView windTxt;// 风力方向
	private TextView windLevelTxt;// 风级
	/**
	 * Preferences file "fontColor", from which the worker thread reads the stored IMEI code sent
	 * with the request.
	 */
	private SharedPreferences my_baseinfo;
	private Order order;
	private String cityName;// 城市名称
	private String date;// 时间
	/**
	 * Filled by the background thread and read by setData on the main thread once result 2
	 * arrives.
	 */
	private Weather weather;
	/**
	 * Reassigned by the worker thread before each send; a new Message is built every time, so a
	 * queued one is not reused.
	 */
	private Message msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.weather_details);
		// 将Activity添加到集合中
		NetPath.activityList.add(this);

		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		// Only the width is used, to size the loading dialog.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// 加载画面显示进度Dialog
		DataDialog.beginIndicator("努力加载中...", this, screenWidth);

		this.findViewById();
		this.setTitle();
		// getData fills cityName, date and my_baseinfo, which the thread started by
		// getTodayWeather reads, so these two calls must keep this order.
		this.getData();
		this.getTodayWeather();
	}

	@Override
	protected void onDestroy() {
		NetPath.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The intent must carry a serializable "order" extra; cityName is taken from it.
		order = (Order) getIntent().getSerializableExtra("order");
		// Today's date from PublicMethod.getTime, sent as StartDate.
		date = PublicMethod.getTime();
		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		cityName = order.getHotelCityName();
	}

	/**
	 * 获取天气信息
	 */
	private void getTodayWeather() {
		new Thread() {
			public void run() {
				try {
					weather=new Weather();
					URL url = new URL(NetPath.GetHotelUrl);

					// 获取城市代码
					String cityCode = "";
					// An empty city name, or a city code lookup that gives "", both end with
					// result 3 without calling the service.
					if (!cityName.equals(""))
						cityCode = PublicMethod.getCityCodeByName(cityName,WeatherDetailsActivity.this);
					else {
						msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
						return;
					}

					if (cityCode.equals("")) {
						msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
						return;
					}

					// 获取用户的ImeiCode
					String imeiCode = my_baseinfo.getString("My_imeiCode", "");

					// 设置参数
					String param = "&CityCode="
							+ cityCode
							+ "&StartDate="
							+ date
							+ "&DayNum=" + 1 + "&ClientType="
							+ NetPath.ClientType + "&ChannelType="
							+ NetPath.ChannelType + "&ClientVersion="
							+ PublicMethod.getAppVersionCode(WeatherDetailsActivity.this) 
							+ "&AutoCode=" +PublicMethod.getAutoCode(WeatherDetailsActivity.this)
							+ "&ImeiCode=" + imeiCode 
							+ "&ChannelId="+ NetPath.channelId;

					String result = "";
					try {
						// The SOAP call runs on this worker thread; any exception from it or from
						// parsing the reply ends with result 3.
						result = SoapUtil.getSoapResult(NetPath.GetWeatherDetails+ param, url);
						System.out.println("param"+NetPath.GetWeatherDetails+ param);
						System.out.println("获取天气"+result);
						try {

							JSONObject obj = new JSONObject(result);
							// An error reply gives result 4 with the text in msg.obj when
							// ErrorMessage is non-empty, otherwise result 3.
							if (obj.getBoolean("IsError")) {
								if (obj.getString("ErrorMessage") != null
										&& !obj.getString("ErrorMessage").equals("")) {

									msg = new Message();
									msg.obj = obj.getString("ErrorMessage");
									msg.arg1 = 4;
									handler.sendMessage(msg);

								} else {
									msg = new Message();
									msg.arg1 = 3;
									handler.sendMessage(msg);

								}
							} else {

								// DayNum is 1, so only the first entry of WeatherList is read; an
								// empty list gives result 3.
								JSONArray arr = (JSONArray) obj
										.get("WeatherList");
								if (arr.length() == 0) {
									// 没有查询到数据
									msg = new Message();
									msg.arg1 = 3;
									handler.sendMessage(msg);
								} else {

									JSONObject item = (JSONObject) arr.get(0);

									weather = new Weather();

									weather.setCityName(item.getString("CityName"));
									weather.setEveryDate(item.getString("EveryDate"));
									weather.setTemp(item.getString("Temp"));
									weather.setWeatherInfo(item
											.getString("WeatherInfo"));
									weather.setWeek(item.getString("Week"));
									weather.setWind(item.getString("Wind"));
									weather.setWindLevel(item.getString("WindLevel"));
									// The dress, travel and ray indexes come from the top-level
									// reply object, not from the list item.
									weather.setDressIndex(obj.getString("DressIndex"));
									weather.setTravelIndex(obj.getString("TravelIndex"));
									weather.setRaysIndex(obj.getString("RaysIndex"));
									
									msg = new Message();
									msg.arg1 = 2;
									handler.sendMessage(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg = new Message();
							msg.arg1 = 3;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 设置天气数据
	 */
	@SuppressWarnings("deprecation")
	private void setData() {
		// Each view is written only when its value is not the literal text "null", which is what
		// getString gives for a JSON null; otherwise the view keeps its layout text.
		if(!weather.getDressIndex().equals("null"))clothesTxt.setText(weather.getDressIndex());
		if(!weather.getRaysIndex().equals("null"))uvTxt.setText(weather.getRaysIndex());
		if(!weather.getTravelIndex().equals("null"))travelTxt.setText(weather.getTravelIndex());
		if(!weather.getTemp().equals("null"))temperatureTxt.setText(weather.getTemp());
		if(!weather.getWeatherInfo().equals("null"))weatherInfoTxt.setText(weather.getWeatherInfo());
		if(!weather.getWind().equals("null"))windTxt.setText(weather.getWind());
		if(!weather.getWindLevel().equals("null"))windLevelTxt.setText(weather.getWindLevel());
	}

	/**
	 * 查找控件
	 */
	private void findViewById() {
		clothesTxt = (TextView) this.findViewById(R.id.clothesTxt);
		uvTxt = (TextView) this.findViewById(R.id.uvTxt);
		travelTxt = (TextView) this.findViewById(R.id.travelTxt);
		temperatureTxt = (TextView) this.findViewById(R.id.temperatureTxt);
		weatherInfoTxt = (TextView) this.findViewById(R.id.weatherInfoTxt);
		windTxt = (TextView) this.findViewById(R.id.windTxt);
		windLevelTxt = (TextView) this.findViewById(R.id.windLevelTxt);
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		// The title is shown as a background image rather than as text.
		top_title.setBackgroundResource(R.drawable.txt_weather_details);

		// 设置返回按钮
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);
		// The user_info image acts as the back button and just finishes the activity.
		user_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WeatherDetailsActivity.this.finish();
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Cases 3 and 4 only close the loading dialog; the text in msg.obj from
	 * case 4 is not displayed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
				DataDialog.endIndicator();
				setData();
				break;
			case 3:
				DataDialog.endIndicator();

				break;
			case 4:
				DataDialog.endIndicator();

				break;
			}
		};

	};
}
