/*
 * Holds a province with its id, its name and its list of City entries. The show flag marks whether
 * the province is expanded, and it is the only field with a setter.
 */
package com.belvarix.patient.bean;

import java.util.List;

/**
 * 省份
 */
public class Province {
	private String provinceId;
	private String provinceName;
	private List<City> city;
	// 是否展开
	private boolean show;

	public String getProvinceId() {
		return provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public List<City> getCity() {
		return city;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
