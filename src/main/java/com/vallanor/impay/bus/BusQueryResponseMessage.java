package com.vallanor.impay.bus;

import com.vallanor.impay.protocol.ResponseMessage;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Parses the YJCarQuery JSON into BusCoach objects. The inherited parseBody does nothing here.
 */
public class BusQueryResponseMessage  extends ResponseMessage{
	private String message;
	private final  JSONParser parser = new JSONParser();
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	private ArrayList<BusCoach> busCoachs=null;
	public ArrayList<BusCoach> getBusCoachs() {
		return busCoachs;
	}
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
	}
	
	/**
	 * Success means resultBean.RESULT is "0000" and RESULT_MSG.code is 1100, with coaches in
	 * RESULT_MSG.data. Any other outcome stores a message instead, as does a reply that fails to
	 * parse. busCoachs is created before parsing, so callers can test its size even on failure.
	 */
	public void parseJosnBody(String jsonStr)throws ParseException{
		JSONObject resultJson;
		JSONObject object;
		if (!(jsonStr == null || jsonStr.equals(""))) {
			try {
				if(busCoachs ==null){
					busCoachs =new ArrayList<BusCoach>();
				}				
				resultJson = (JSONObject) parser.parse(jsonStr);
				object =(JSONObject) resultJson.get("resultBean");

				if(object.get("RESULT").toString().equals("0000")){					


					JSONObject msg = (JSONObject) object.get("RESULT_MSG");


					if(Integer.valueOf(msg.get("code").toString())==1100){

						JSONArray array = (JSONArray) msg.get("data");

						for(int i=0 ; i<array.size();i++){
							JSONObject json_obj = (JSONObject) array.get(i); 

							BusCoach busCoach = new BusCoach();
							busCoach.setCoachNO((String)json_obj.get("coachNo"));

							busCoach.setDeparture((String)json_obj.get("departure"));
							busCoach.setDestination((String)json_obj.get("destination"));
							busCoach.setDptDate((String)json_obj.get("dptDate"));
							busCoach.setDptTime((String)json_obj.get("dptTime"));
							busCoach.setDptDateTime((String)json_obj.get("dptDateTime"));

							busCoach.setDptStation((String)json_obj.get("dptStation"));
							busCoach.setArrStation((String)json_obj.get("arrStation"));
							busCoach.setCoachType((String)json_obj.get("coachType"));
							busCoach.setTicketPrice((String)json_obj.get("ticketPrice"));
							busCoach.setStationCode((String)json_obj.get("stationCode"));
							// isReservable must be a JSON boolean or absent. Any other type throws
							// a ClassCastException.
							busCoach.setIsReservable((Boolean)json_obj.get("isReservable"));

							// optionType and fee go through toString, so they may be JSON numbers
							// or strings. A non-numeric value stops the loop and sets the failure
							// message, but coaches added earlier are kept.
							String option = json_obj.get("optionType").toString();
							busCoach.setOptionType(new Integer(option));
							busCoach.setExData1((String)json_obj.get("exData1"));
							busCoach.setExData2((String)json_obj.get("exData2"));
							busCoach.setFee(new Integer(json_obj.get("fee").toString()));
							busCoach.setTicketLeft((String)json_obj.get("ticketLeft"));
							busCoachs.add(busCoach);
						}
					}else{
						setMessage(msg.get("message").toString());
					}
				}else{
					setMessage(object.get("RESULT_MSG").toString());
					
				}
 			}catch (NumberFormatException e) {
				e.printStackTrace();
				setMessage("查询失败,请稍后重试");
			} catch (Exception e) {
				e.printStackTrace();
				setMessage("查询失败,请稍后重试");
			}
		}	
	}

}
