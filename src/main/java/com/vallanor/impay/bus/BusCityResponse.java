/*
 * Parses the departure-city reply. Under "resultBean", a RESULT other than "1111" means RESULT_MSG
 * holds objects whose "depjx" becomes the region code and "dep" the city name, while "1111" sets a
 * failure message. parseBody does nothing, so callers use parseJsonStr directly.
 */
package com.vallanor.impay.bus;

import com.vallanor.impay.protocol.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 汽车票选择出发城市响应
 * 
 * 
 */
public class BusCityResponse extends ResponseMessage {
	private String message;//响应消息
	private List<City> citys;//城市信息列表
	private JSONParser parser=new JSONParser();

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<City> getCitys() {
		return citys;
	}
	
	@Override
	protected void parseBody(JSONObject jobj) throws ParseException {
	}

	public void parseJsonStr(String jsonStr) throws ParseException{
		JSONObject jsonObject=(JSONObject) parser.parse(jsonStr);
		// The list is created once and then appended to, so a second parse adds to the first one's
		// cities.
		if(citys==null){
			citys=new ArrayList<City>();
		}
		JSONObject resultBean=(JSONObject) jsonObject.get("resultBean");
		if(!resultBean.get("RESULT").equals("1111")){
			JSONArray array=(JSONArray) resultBean.get("RESULT_MSG");
			for(int i=0;i<array.size();i++){
				City city=new City();
				JSONObject obj=(JSONObject) array.get(i);
				// toString throws if an entry lacks "depjx" or "dep".
				city.setRegion_code(obj.get("depjx").toString());
				city.setRegion(obj.get("dep").toString());
				citys.add(city);
			}
		}else{
			setMessage("查询失败,请稍后重试");
		}
	}
}
