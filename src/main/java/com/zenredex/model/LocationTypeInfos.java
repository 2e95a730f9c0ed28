/*
 * Bean of five strings, one for each location category, such as subway station, district or hotel
 * brand; each value is stored and returned as given and starts as null.
 */
package com.zenredex.model;

public class LocationTypeInfos {
	
	/**
	 * All five fields are independent Strings, so any list or code format inside them is left for
	 * the caller to parse.
	 */
	private String SubwayStation;
	
	private String AirportRailway;
	
	private String District;
	
	private String Commercial;
	
	private String HotelBrand;

	public String getSubwayStation() {
		return SubwayStation;
	}

	public void setSubwayStation(String subwayStation) {
		SubwayStation = subwayStation;
	}

	public String getAirportRailway() {
		return AirportRailway;
	}

	public void setAirportRailway(String airportRailway) {
		AirportRailway = airportRailway;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getCommercial() {
		return Commercial;
	}

	public void setCommercial(String commercial) {
		Commercial = commercial;
	}

	public String getHotelBrand() {
		return HotelBrand;
	}

	public void setHotelBrand(String hotelBrand) {
		HotelBrand = hotelBrand;
	}
}
