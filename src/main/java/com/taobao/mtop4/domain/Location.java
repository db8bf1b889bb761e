package com.taobao.mtop4.domain;

/**
 * Where the caller is, signed as lat and lng and sent as "lng,lat".
 */
public class Location {
	/**
	 * An unset coordinate is 0.0, not absent.
	 */
	private double lng;
	private double lat;

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
