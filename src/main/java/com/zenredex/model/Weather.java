/*
 * Holds one day's weather reply as plain string fields. Every value, temperature and wind level
 * included, is kept as text exactly as received, with no parsing or validation.
 */
package com.zenredex.model;

/**
 * One day's weather of a city, with the day's dress, travel and UV index texts.
 */
public class Weather {

	private String CityName;
	/**
	 * EveryDate has a setter but no getter, so it can be stored but not read back through this
	 * class.
	 */
	private String EveryDate;
	private String Temp;
	private String WeatherInfo;
	/**
	 * Week is its own field rather than derived from EveryDate.
	 */
	private String Week;
	private String Wind;
	private String WindLevel;
	private String DressIndex;
	private String TravelIndex;
	private String RaysIndex;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public void setEveryDate(String everyDate) {
		EveryDate = everyDate;
	}

	public String getTemp() {
		return Temp;
	}

	public void setTemp(String temp) {
		Temp = temp;
	}

	public String getWeatherInfo() {
		return WeatherInfo;
	}

	public void setWeatherInfo(String weatherInfo) {
		WeatherInfo = weatherInfo;
	}

	public String getWeek() {
		return Week;
	}

	public void setWeek(String week) {
		Week = week;
	}

	public String getWind() {
		return Wind;
	}

	public void setWind(String wind) {
		Wind = wind;
	}

	public String getWindLevel() {
		return WindLevel;
	}

	public void setWindLevel(String windLevel) {
		WindLevel = windLevel;
	}

	public String getDressIndex() {
		return DressIndex;
	}

	public void setDressIndex(String dressIndex) {
		DressIndex = dressIndex;
	}

	public String getTravelIndex() {
		return TravelIndex;
	}

	public void setTravelIndex(String travelIndex) {
		TravelIndex = travelIndex;
	}

	public String getRaysIndex() {
		return RaysIndex;
	}

	public void setRaysIndex(String raysIndex) {
		RaysIndex = raysIndex;
	}
}
