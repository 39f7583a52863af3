/*
 * Serializable holder for a bus search's start city, arrival city and start time, read and written
 * through plain getters and setters.
 */
package com.vallanor.impay.bus;

import java.io.Serializable;

public class BusQryInfo implements Serializable{
	private String startCity;//出发城市
	
	private String arrawCity;//到达城市
	
	private String startTime;//出发时间

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getArrawCity() {
		return arrawCity;
	}

	public void setArrawCity(String arrawCity) {
		this.arrawCity = arrawCity;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	

}
