/*
 * Data holder for one coach run in search results. It adds the coach type, station code,
 * reservability, two extra data fields, a fee and seats left to BusTicket's route fields; several
 * fields have setters only.
 */
package com.vallanor.impay.bus;

/**
 * 汽车班次：查询结果中的一班车，比汽车票多车型、车站编码等信息
 */
public class BusCoach extends BusTicket {
	private String dptDateTime;
	private String coachType;// 车型
	private String stationCode;// 车站编码
	/**
	 * Boxed, so it stays null when the reply never set it.
	 */
	private Boolean isReservable;
	private String exData1;
	private String exData2;
	/**
	 * Primitive, so it reads as 0 when never set.
	 */
	private int fee;
	/**
	 * Kept as text, as received.
	 */
	private String ticketLeft;// 余票

	public void setDptDateTime(String dptDateTime) {
		this.dptDateTime = dptDateTime;
	}

	public String getCoachType() {
		return coachType;
	}

	public void setCoachType(String coachType) {
		this.coachType = coachType;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public void setIsReservable(Boolean isReservable) {
		this.isReservable = isReservable;
	}

	public void setExData1(String exData1) {
		this.exData1 = exData1;
	}

	public void setExData2(String exData2) {
		this.exData2 = exData2;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setTicketLeft(String ticketLeft) {
		this.ticketLeft = ticketLeft;
	}
}
