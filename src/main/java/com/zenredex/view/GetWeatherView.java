/*
 * Shows the weather for one city and date inside an inflated layout, with a loading animation
 * while a background request runs. The four-argument constructor stores the date, display type and
 * city, then forceInflate builds the views, starts the animation and launches a worker thread.
 * That thread maps the city name to a code, calls the SOAP service, parses the JSON into the
 * shared weather field and posts a message whose arg1 says what to show. The handler then hides
 * the loading layout and either fills the weather layout, hides everything, or also toasts the
 * server's error text.
 */
package com.zenredex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.model.Weather;
import com.zenredex.net.NetPath;
import com.zenredex.ui.R;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取天气
 * 
 */
public class GetWeatherView extends LinearLayout {

	/**
	 * Only the four-argument constructor sets this; preferences, the city-code lookup, the version
	 * code and the toast all read it.
	 */
	private Context context;
	private SharedPreferences my_baseinfo;

	private Weather weather;
	private TextView weatherCityName;
	private AnimationDrawable weatherAd;
	private Message msg;
	private LinearLayout loadingLayout;
	private RelativeLayout weatherLayout;
	private String cityName = "";
	private String date;
	private String newType;
	/**
	 * Restarts the loading animation before each draw of the loading image and returns true so
	 * that the draw still goes ahead.
	 */
	ViewTreeObserver.OnPreDrawListener weatheropdl = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			weatherAd.start();
			return true;
		}
	};

	/**
	 * Used when inflated from XML: context, date, type and city stay unset and no request is
	 * started here.
	 */
	public GetWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The date is sent to the service as StartDate and later put in front of the week text; the
	 * type is compared in the handler.
	 */
	public GetWeatherView(Context c, String date, String type, String city) {
		super(c);
		this.context = c;
		this.date = date;
		newType = type;
		this.cityName = city;
		forceInflate();
	}

	/**
	 * The order matters: the layout must be inflated before the views are looked up, the loading
	 * image must exist before the animation is attached, and cityName and the preferences must be
	 * set before the worker thread reads them.
	 */
	public void forceInflate() {
		onFinishInflate();
		internalOnFienishinflated();
		showLoadingAnimal();
		getTodayWeather();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater li = LayoutInflater.from(getContext());
		// Inflating with this view as the root adds the layout's children directly to this
		// LinearLayout, which is why findViewById on this view finds them.
		li.inflate(R.layout.weather_view, this);
	}

	private void internalOnFienishinflated() {
		// The IMEI code sent with the request is read from this preferences file.
		my_baseinfo = context.getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		weatherLayout = (RelativeLayout) findViewById(R.id.weatherLayout);
		weatherCityName = (TextView) findViewById(R.id.weatherCityName);
		// Cuts the name at the first full-width opening parenthesis, so "A（B）" becomes "A"; the
		// shortened name is both shown and used to look up the city code.
		if (cityName.contains("（")) {
			cityName = cityName.substring(0, cityName.indexOf("（"));
		}
		weatherCityName.setText(cityName);
	}

	/**
	 * 等待效果
	 */
	private void showLoadingAnimal() {
		// The drawable is kept in a field so that the pre-draw listener can start it once the
		// loading image is drawn.
		weatherAd = (AnimationDrawable) getResources().getDrawable(
				R.anim.load_movie);
		ImageView loadingImage = (ImageView) findViewById(R.id.loadingImage);
		loadingImage.setBackgroundDrawable(weatherAd);
		loadingImage.getViewTreeObserver().addOnPreDrawListener(
				weatheropdl);
	}

	private void getTodayWeather() {
		// The network call runs off the UI thread; every result, including each failure, is handed
		// to the handler as a message instead of touching views here.
		new Thread() {
			@Override
			public void run() {
				URL url = null;
				try {
					weather = new Weather();
					url = new URL(NetPath.GetHotelUrl);
					// With an empty city name no request is made and code 3 hides the widget.
					if (!cityName.equals("")) {
						String code = PublicMethod.getCityCodeByName(cityName,
								context);
						// An empty city code means the name was not recognised, so the widget is
						// hidden without calling the service.
						if (code.equals("")) {
							msg = new Message();
							msg.arg1 = 3;
							handler.sendMessage(msg);
						} else {
							// The parameters are appended to the GetWeatherDetails text in
							// query-string form; DayNum=1 asks for a single day, and the IMEI
							// falls back to "" when it is not stored.
							String param = "&CityCode="
									+ code
									+ "&StartDate="
									+ date
									+ "&DayNum=1&ClientType="
									+ NetPath.ClientType
									+ "&ChannelType="
									+ NetPath.ChannelType
									+ "&ClientVersion="
									+ PublicMethod
											.getAppVersionCode(GetWeatherView.this.context)
									+ "&AutoCode="
									+ PublicMethod
											.getAutoCode(getContext())
									+ "&ImeiCode="
									+ my_baseinfo.getString("My_imeiCode", "")
											.toString()
									+ "&ChannelId=" + NetPath.channelId;
							try {
								String result = SoapUtil.getSoapResult(
										NetPath.GetWeatherDetails + param, url);
								System.out.println("param"
										+ NetPath.GetWeatherDetails);
								System.out.println("获取天气" + result);
								try {
									JSONObject obj = new JSONObject(result);
									// When IsError is true, a non-empty ErrorMessage gives code 4
									// so the handler can toast it; otherwise code 3 hides the
									// widget.
									if (obj.getBoolean("IsError")) {
										if (obj.getString("ErrorMessage") != null
												&& !obj.getString(
														"ErrorMessage")
														.equals("")) {
											msg = new Message();
											msg.obj = obj
													.getString("ErrorMessage");
											msg.arg1 = 4;
											handler.sendMessage(msg);
										} else {
											msg = new Message();
											msg.arg1 = 3;// 不显示
											handler.sendMessage(msg);
										}
									} else {
										// Only the first entry of WeatherList is used; an empty
										// list is treated like an error and hides the widget.
										JSONArray weatherArr = (JSONArray) obj
												.get("WeatherList");
										if (weatherArr.length() == 0) {
											msg = new Message();
											msg.arg1 = 3;// 不显示
											handler.sendMessage(msg);
										} else {
											JSONObject weather_obj = (JSONObject) weatherArr
													.get(0);
											weather = new Weather();
											weather.setCityName(weather_obj
													.getString("CityName"));
											weather.setEveryDate(weather_obj
													.getString("EveryDate"));
											weather.setTemp(weather_obj
													.getString("Temp"));
											weather.setWeatherInfo(weather_obj
													.getString("WeatherInfo"));
											weather.setWeek(weather_obj
													.getString("Week"));
											weather.setWind(weather_obj
													.getString("Wind"));
											weather.setWindLevel(weather_obj
													.getString("WindLevel"));
											// The dress, travel and rays indexes are read from the
											// top-level object, not from the list entry.
											weather.setDressIndex(obj
													.getString("DressIndex"));
											weather.setTravelIndex(obj
													.getString("TravelIndex"));
											weather.setRaysIndex(obj
													.getString("RaysIndex"));
											msg = new Message();
											msg.arg1 = 2;
											handler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									// A missing key or a wrong type in the JSON ends up here and
									// hides the widget.
									e.printStackTrace();
									msg = new Message();
									msg.arg1 = 3;// 不显示
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg = new Message();
								msg.arg1 = 3;// 不显示
								handler.sendMessage(msg);
							}
						}
					} else {
						msg = new Message();
						msg.arg1 = 3;// 不显示
						handler.sendMessage(msg);
					}

				} catch (MalformedURLException e) {
					msg = new Message();
					msg.arg1 = 3;// 不显示
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Created while the view is being built, so it runs handleMessage on that thread's Looper,
	 * which lets it change views that the worker thread must not touch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is 2 when the weather field has been filled, 3 to hide the widget and 4 to hide
			// it and toast the message text in obj.
			switch (msg.arg1) {
			case 2:
				loadingLayout.setVisibility(View.GONE);
				weatherLayout.setVisibility(View.VISIBLE);

				// Exact matches on the weather text pick an icon, and any text containing the snow
				// character uses the snow icon; text that matches none of them keeps the layout's
				// default image.
				if (weather.getWeatherInfo().equals("阴")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_cloudyday);
				}
				if (weather.getWeatherInfo().equals("晴")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_sun);
				}
				if (weather.getWeatherInfo().equals("晴转多云")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_cloud);
				}
				if (weather.getWeatherInfo().equals("多云转晴")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_sun);
				}
				if (weather.getWeatherInfo().equals("阴转晴")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_sun);
				}

				if (weather.getWeatherInfo().equals("多云")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_cloud);
				}

				if (weather.getWeatherInfo().contains("雪")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_snow);
				}

				if (weather.getWeatherInfo().equals("小雨")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_small_rain);
				}
				if (weather.getWeatherInfo().equals("中雨")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_mid_rain);
				}

				if (weather.getWeatherInfo().equals("大雨")) {
					((ImageView) findViewById(R.id.weatherIcon))
							.setImageResource(R.drawable.weather_big_rain);
				}

				// An empty weather text, or the literal text "null" that the JSON can yield,
				// leaves the label blank.
				if (weather.getWeatherInfo().equals("")
						|| weather.getWeatherInfo() == null
						|| weather.getWeatherInfo().equals("null")) {
					((TextView) findViewById(R.id.weatherInfoText)).setText("");
				} else {
					((TextView) findViewById(R.id.weatherInfoText))
							.setText(weather.getWeatherInfo());
				}
				if (weather.getTemp().equals("") || weather.getTemp() == null
						|| weather.getTemp().equals("null")) {
					((TextView) findViewById(R.id.tempText)).setText("");
				} else {
					((TextView) findViewById(R.id.tempText)).setText(weather
							.getTemp());
				}

				String windContent = "";
				if (!weather.getWind().equals("") && weather.getWind() != null
						&& !weather.getWind().equals("null")) {
					windContent = windContent + "  " + weather.getWind();
				}

				// The week label shows the request date followed by the week text, e.g. a date and
				// week joined with no separator.
				if (weather.getWeek().equals("") || weather.getWeek() == null
						|| weather.getWeek().equals("null")) {
					((TextView) findViewById(R.id.weekText)).setText("");
				} else {
					((TextView) findViewById(R.id.weekText))
							.setText(date + weather.getWeek());
				}

				if (newType.equals("订单详情")) {
					if (!weather.getTravelIndex().equals("")
							&& weather.getTravelIndex() != null) {
						if (!weather.getTravelIndex().equals("null")) {

						}
					}
					if (!weather.getDressIndex().equals("")
							&& weather.getDressIndex() != null) {
						if (!weather.getDressIndex().equals("null")) {

						}
					}

					System.out.println("weatherView.city" + cityName);
				}

				break;
			// Both layouts are hidden, so the widget takes up no space when there is nothing to
			// show.
			case 3:
				loadingLayout.setVisibility(View.GONE);
				weatherLayout.setVisibility(View.GONE);
				break;
			// msg.obj holds the server's ErrorMessage set by the worker thread.
			case 4:
				loadingLayout.setVisibility(View.GONE);
				weatherLayout.setVisibility(View.GONE);
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

}
