// Stand-in for the Baidu map SDK's MKSearch: the online place search. This one looks the key up in a small list of
// landmark places kept below (name, address, approximate coordinates) and answers the listener on the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MKSearch {
	/** The kind of answer passed as onGetPoiResult's type: a list of places. */
	private static final int TYPE_PLACE_LIST = 0;
	/** The error passed when no place anywhere matches the key. */
	private static final int ERROR_NOT_FOUND = 100;

	/** City, name, address, latitude, longitude. */
	private static final String[][] PLACES = {
		{ "北京", "天安门", "北京市东城区东长安街", "39.9087", "116.3975" },
		{ "北京", "王府井", "北京市东城区王府井大街", "39.9147", "116.4109" },
		{ "北京", "中关村", "北京市海淀区中关村大街", "39.9834", "116.3162" },
		{ "北京", "国贸", "北京市朝阳区建国门外大街1号", "39.9088", "116.4590" },
		{ "北京", "北京西站", "北京市丰台区莲花池东路118号", "39.8951", "116.3218" },
		{ "上海", "外滩", "上海市黄浦区中山东一路", "31.2400", "121.4900" },
		{ "上海", "人民广场", "上海市黄浦区人民大道", "31.2317", "121.4753" },
		{ "上海", "东方明珠", "上海市浦东新区世纪大道1号", "31.2397", "121.4998" },
		{ "上海", "南京路步行街", "上海市黄浦区南京东路", "31.2366", "121.4800" },
		{ "上海", "上海虹桥站", "上海市闵行区申贵路1500号", "31.1945", "121.3206" },
		{ "广州", "广州塔", "广州市海珠区阅江西路222号", "23.1064", "113.3245" },
		{ "广州", "天河城", "广州市天河区天河路208号", "23.1320", "113.3230" },
		{ "广州", "北京路步行街", "广州市越秀区北京路", "23.1250", "113.2690" },
		{ "广州", "广州火车站", "广州市越秀区环市西路159号", "23.1490", "113.2570" },
		{ "广州", "白云山", "广州市白云区广园中路801号", "23.1800", "113.2980" },
		{ "深圳", "深圳北站", "深圳市龙华区致远中路", "22.6093", "114.0290" },
		{ "深圳", "罗湖口岸", "深圳市罗湖区人民南路", "22.5327", "114.1131" },
		{ "深圳", "华强北", "深圳市福田区华强北路", "22.5440", "114.0850" },
		{ "深圳", "世界之窗", "深圳市南山区深南大道9037号", "22.5360", "113.9730" },
		{ "深圳", "深圳湾公园", "深圳市南山区滨海大道", "22.5080", "113.9490" },
		{ "杭州", "西湖", "杭州市西湖区龙井路1号", "30.2428", "120.1500" },
		{ "杭州", "灵隐寺", "杭州市西湖区法云弄1号", "30.2410", "120.1010" },
		{ "杭州", "杭州东站", "杭州市上城区天城路1号", "30.2910", "120.2130" },
		{ "杭州", "武林广场", "杭州市拱墅区武林广场", "30.2730", "120.1630" },
		{ "杭州", "河坊街", "杭州市上城区河坊街", "30.2440", "120.1700" },
	};

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null && listener != null;
	}

	/**
	 * Finds the places whose name or address holds the key (any case) in the city ("北京" or "北京市"; all cities
	 * when none is given). Answers error 0 with them; error 0 with none and the count of other cities that have
	 * matches; or error 100 and no result when nothing matches. Returns 0 when the search was sent, -1 without init.
	 */
	public int poiSearchInCity(String city, String key) {
		if (listener == null) return -1;
		String wanted = city == null ? "" : city.trim().replaceFirst("市$", "");
		String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
		final List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		Set<String> otherCities = new HashSet<String>();
		for (String[] place : PLACES) {
			if (k.isEmpty() || !(place[1].toLowerCase(Locale.ROOT).contains(k) || place[2].toLowerCase(Locale.ROOT).contains(k))) continue;
			if (!wanted.isEmpty() && !wanted.equals(place[0])) {
				otherCities.add(place[0]);
				continue;
			}
			MKPoiInfo poi = new MKPoiInfo();
			poi.city = place[0];
			poi.name = place[1];
			poi.address = place[2];
			poi.pt = new GeoPoint((int) Math.round(Double.parseDouble(place[3]) * 1E6), (int) Math.round(Double.parseDouble(place[4]) * 1E6));
			found.add(poi);
		}
		final MKPoiResult result = found.isEmpty() && otherCities.isEmpty() ? null : new MKPoiResult(found, found.isEmpty() ? otherCities.size() : 0);
		final MKSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onGetPoiResult(result, TYPE_PLACE_LIST, result == null ? ERROR_NOT_FOUND : 0);
			}
		});
		return 0;
	}
}
