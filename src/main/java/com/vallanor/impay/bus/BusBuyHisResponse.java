/*
 * Parses purchase history replies. resultBean.RESULT is a code: "1111" means RESULT_MSG is a
 * message string, and any other code means it is an array of records whose fields are
 * '|'-separated strings. parseBusTicket builds a BusTicket from every record's flightInfo for the
 * list screen. parseJsonStr takes one record by index and also splits out its passengers and
 * contact. The lists are created lazily and only appended to, so one instance collects the results
 * of all its calls.
 */
package com.vallanor.impay.bus;

import com.vallanor.impay.protocol.ResponseMessage;
import com.vallanor.impay.train.PassengerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BusBuyHisResponse extends ResponseMessage {

	private String code;
	private String message;
	private List<PassengerInfo> passengerInfos;
	private List<BusTicket> busTickets;
	private List<ContactInfo> contactInfos;
	private String passengerInfo;
	private String flightInfo;
	private String[] flightInfoStr;
	private String[] passengerInfoStr;
	private JSONParser parser = new JSONParser();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<PassengerInfo> getPassengerInfos() {
		return passengerInfos;
	}

	public List<BusTicket> getBusTickets() {
		return busTickets;
	}

	public List<ContactInfo> getContactInfos() {
		return contactInfos;
	}

	@Override
	protected void parseBody(JSONObject body) throws ParseException {
	}

	public void parseBusTicket(String jsonStr) throws ParseException {
		// Null or empty input does nothing, so the code stays null and the lists keep their state.
		if (jsonStr == null || jsonStr.equals("")) {
		} else {
			if (busTickets == null) {
				busTickets = new ArrayList<BusTicket>();
			}
			JSONObject resultObj = (JSONObject) parser.parse(jsonStr);
			JSONObject resultBean = (JSONObject) resultObj.get("resultBean");
			String result = (String) resultBean.get("RESULT");
			// The failure code carries a text message instead of an array, so no tickets are
			// added.
			if (result.equals("1111")) {
				setCode(result);
				setMessage(resultBean.get("RESULT_MSG").toString());
			} else {
				setCode(result);
				JSONArray array = (JSONArray) resultBean.get("RESULT_MSG");
				if (array.size() != 0) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						flightInfo = obj.get("flightInfo").toString().trim();
						BusTicket ticket = new BusTicket();
						// Field order in flightInfo is coach number, departure city, departure
						// station, destination, arrival station, date, time, price; for
						// "K1|A|S1|B|S2|d|t|35" the price is "35".
						String[] flightInfoStr = this.getStrings(flightInfo);
						ticket.setCoachNO(flightInfoStr[0]);
						ticket.setDeparture(flightInfoStr[1]);
						ticket.setDptStation(flightInfoStr[2]);
						ticket.setDestination(flightInfoStr[3]);
						ticket.setArrStation(flightInfoStr[4]);
						ticket.setDptDate(flightInfoStr[5]);
						ticket.setDptTime(flightInfoStr[6]);
						ticket.setTicketPrice(flightInfoStr[7]);
						busTickets.add(ticket);
					}
				}
			}
		}
	}

	public void parseJsonStr(String jsonStr, int position) throws ParseException {
		if (jsonStr == null || jsonStr.equals("")) {
		} else {
			if (passengerInfos == null) {
				passengerInfos = new ArrayList<PassengerInfo>();
			}
			if (busTickets == null) {
				busTickets = new ArrayList<BusTicket>();
			}
			if (contactInfos == null) {
				contactInfos = new ArrayList<ContactInfo>();
			}
			JSONObject resultObj = (JSONObject) parser.parse(jsonStr);
			JSONObject resultBean = (JSONObject) resultObj.get("resultBean");
			String result = (String) resultBean.get("RESULT");
			if (result.equals("1111")) {
				setCode(result);
				setMessage(resultBean.get("RESULT_MSG").toString());
			} else {
				setCode(result);
				JSONArray array = (JSONArray) resultBean.get("RESULT_MSG");
				if (array.size() != 0) {

					// position is the row tapped in the list, which indexes this same array; an
					// index out of range throws IndexOutOfBoundsException.
					JSONObject obj = (JSONObject) array.get(position);

					passengerInfo = obj.get("passengerInfo").toString().trim();

					// Passengers are separated by commas, and each passenger's fields by '|' in
					// the order name, id number, mobile, id type, type.
					List<String[]> passStr = getListStrings(passengerInfo);

					for (int i = 0; i < passStr.size(); i++) {
						PassengerInfo paInfo = new PassengerInfo();
						paInfo.setName(passStr.get(i)[0]);
						paInfo.setPid(passStr.get(i)[1]);
						paInfo.setMobileNo(passStr.get(i)[2]);
						paInfo.setPidType(passStr.get(i)[3]);
						paInfo.setType(passStr.get(i)[4]);
						passengerInfos.add(paInfo);
					}

					flightInfo = obj.get("flightInfo").toString().trim();
					BusTicket ticket = new BusTicket();
					String[] flightInfoStr = this.getStrings(flightInfo);
					ticket.setCoachNO(flightInfoStr[0]);
					ticket.setDeparture(flightInfoStr[1]);
					ticket.setDptStation(flightInfoStr[2]);
					ticket.setDestination(flightInfoStr[3]);
					ticket.setArrStation(flightInfoStr[4]);
					ticket.setDptDate(flightInfoStr[5]);
					ticket.setDptTime(flightInfoStr[6]);
					ticket.setTicketPrice(flightInfoStr[7]);
					busTickets.add(ticket);

					String contact = obj.get("contactInfo").toString().trim();
					// Contact fields are, in order, name, mobile and id number.
					String[] contactStr = this.getStrings(contact);
					ContactInfo contactInfo = new ContactInfo();
					contactInfo.setName(contactStr[0]);
					contactInfo.setMobelNo(contactStr[1]);
					contactInfo.setPicId(contactStr[2]);
					contactInfos.add(contactInfo);

				}
			}
		}
	}

	/** Splits "a|b|c,d|e|f" into one array per comma-separated group of '|'-separated fields. */
	public List<String[]> getListStrings(String data) {
		// Walks the string once: each '|' closes a field, and each ',' closes a field and starts a
		// new five-slot array. Once the last '|' has been reached, the rest of the string becomes
		// the final field and the loop stops. Tracing "a|b|c,d|e|f" gives [a,b,c,null,null] and
		// [d,e,f,null,null]. A group with more than five fields throws
		// ArrayIndexOutOfBoundsException.
		int j = 0;
		int num = 0;
		int num_s = 0;
		List<String[]> lists = new ArrayList<String[]>();
		String[] datas = new String[5];
		for (int i = 0; i < data.length(); i++) {
			String str = "";
			if (data.charAt(i) == '|') {
				j = i;
				str = data.substring(num, j);
				datas[num_s] = str;
				num = j + 1;
				num_s++;
			}
			if (data.lastIndexOf("|") == j) {
				str = data.substring(num, data.length());
				System.out.println(str);
				datas[num_s] = str;
				lists.add(datas);
				break;
			}
			if (data.charAt(i) == ',') {
				j = i;
				str = data.substring(num, j);
				datas[num_s] = str;
				num = j + 1;
				num_s = 0;
				lists.add(datas);
				datas = new String[5];
			}
		}

		return lists;
	}

	/**
	 * Splits on '|' into a 30-slot array, leaving unused slots null: "a|b|c" gives [a, b, c, null,
	 * ...]. More than 30 fields throws ArrayIndexOutOfBoundsException, and a string with no '|'
	 * leaves every slot null.
	 */
	public String[] getStrings(String data) {
		int j = 0;
		int num = 0;
		int num_s = 0;
		String[] datas = new String[30];
		for (int i = 0; i < data.length(); i++) {
			String str = "";
			if (data.charAt(i) == '|') {
				j = i;
				str = data.substring(num, j);
				datas[num_s] = str;
				num = j + 1;
				num_s++;
			}
			// Everything after the last '|' becomes the final field, so a trailing '|' yields an
			// empty last field.
			if (data.lastIndexOf("|") == j) {
				str = data.substring(num, data.length());
				System.out.println(str);
				datas[num_s] = str;
				break;
			}
		}

		return datas;
	}

}
