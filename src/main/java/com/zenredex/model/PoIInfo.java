/*
 * Describes one point of interest attached to an order message: a name, four description slots, a
 * mark, and a type code held as a String. All are plain fields with pass-through accessors.
 */
package com.zenredex.model;

import java.io.Serializable;

public class PoIInfo implements Serializable {
	private String PoiName;// 兴趣点名称
	private String Feature1;//描述
	private String Feature2;//描述
	private String Feature3;//描述
	private String Feature4;//描述
	private String PoiMark;
	/**
	 * The type code is stored as text, so callers compare strings such as "1" rather than ints;
	 * nothing here rejects codes outside the listed set.
	 */
	private String PoiType;//1:线下商户，例如：酒店热点等，2：商户官网，3：视频（优酷，土豆），4图片，5：微信公众号，6：APP，7：文字，非上面的类型

	public String getFeature1() {
		return Feature1;
	}

	public void setFeature1(String feature1) {
		Feature1 = feature1;
	}

	public String getFeature2() {
		return Feature2;
	}

	public void setFeature2(String feature2) {
		Feature2 = feature2;
	}

	public String getFeature3() {
		return Feature3;
	}

	public void setFeature3(String feature3) {
		Feature3 = feature3;
	}

	public String getFeature4() {
		return Feature4;
	}

	public void setFeature4(String feature4) {
		Feature4 = feature4;
	}

	public String getPoiMark() {
		return PoiMark;
	}

	public void setPoiMark(String poiMark) {
		PoiMark = poiMark;
	}

	public String getPoiName() {
		return PoiName;
	}

	public void setPoiName(String poiName) {
		PoiName = poiName;
	}

	public String getPoiType() {
		return PoiType;
	}

	public void setPoiType(String poiType) {
		PoiType = poiType;
	}
}
