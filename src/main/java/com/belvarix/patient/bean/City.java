/*
 * Holds a city's id and name as read-only strings.
 */
package com.belvarix.patient.bean;

/**
 * 城市
 */
public class City {
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
}
