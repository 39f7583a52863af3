/*
 * Holds a coach ticket's route, date, time and price, with plain getters and setters. Being
 * Serializable lets it, and BusCoach, travel as a serializable Intent or Bundle extra.
 */
package com.vallanor.impay.bus;

import java.io.Serializable;

/**
 * 汽车票：车次和线路信息
 */
public class BusTicket implements Serializable {
	private String coachNO;// 车次
	private String departure;// 出发城市
	private String dptStation;// 始发站
	private String destination;// 目的城市
	private String arrStation;// 到达站
	/**
	 * Date and time are kept as separate unparsed strings.
	 */
	private String dptDate;// 发车日期
	private String dptTime;// 发车时间
	/**
	 * Text, so it is shown as given and never used in arithmetic here.
	 */
	private String ticketPrice;// 票价
	/**
	 * Primitive int, 0 unless set; this class gives the values no meaning.
	 */
	private int optionType;

	public String getCoachNO() {
		return coachNO;
	}

	public void setCoachNO(String coachNO) {
		this.coachNO = coachNO;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDptStation() {
		return dptStation;
	}

	public void setDptStation(String dptStation) {
		this.dptStation = dptStation;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getArrStation() {
		return arrStation;
	}

	public void setArrStation(String arrStation) {
		this.arrStation = arrStation;
	}

	public String getDptDate() {
		return dptDate;
	}

	public void setDptDate(String dptDate) {
		this.dptDate = dptDate;
	}

	public String getDptTime() {
		return dptTime;
	}

	public void setDptTime(String dptTime) {
		this.dptTime = dptTime;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public int getOptionType() {
		return optionType;
	}

	public void setOptionType(int optionType) {
		this.optionType = optionType;
	}
}
