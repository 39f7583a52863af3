/*
 * Holds a city's name and short code, the two fields AutoCityAdapter matches against typed text.
 */
package com.vallanor.impay.bus;

/**
 * 城市：region_code 是拼音简写，region 是城市名
 */
public class City {
	private String region_code;
	private String region;

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
