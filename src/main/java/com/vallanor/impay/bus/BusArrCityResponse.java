/*
 * Parses a JSON reply that lists arrival cities into City objects, reading each entry of
 * resultBean.RESULT_MSG. parseBody does nothing, so the list is filled only through parseJsonStr.
 */
package com.vallanor.impay.bus;

import com.vallanor.impay.protocol.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BusArrCityResponse extends ResponseMessage {

	private List<City> citys;
	private JSONParser parser = new JSONParser();

	public List<City> getCitys() {
		return citys;
	}

	@Override
	protected void parseBody(JSONObject body) throws ParseException {
	}
	
	public void parseJsonStr(String jsonStr) throws ParseException {
		JSONObject resultObj = (JSONObject) parser.parse(jsonStr);
        // The list is created once and then only appended to, so a second call adds its cities
        // after those from the first.
        if(citys == null){
        	citys = new ArrayList<City>();
        }
        JSONObject resultBean = (JSONObject) resultObj.get("resultBean");
        JSONArray array = (JSONArray) resultBean.get("RESULT_MSG");
        for(int i = 0;i<array.size();i++){
        	City city = new City();
        	JSONObject inner = (JSONObject)array.get(i);
        	// "arrjx" becomes the region code and "arr" the region name; an entry missing either
        	// key throws NullPointerException.
        	city.setRegion_code(inner.get("arrjx").toString());
        	city.setRegion(inner.get("arr").toString());
        	citys.add(city);
        }
	}
}
