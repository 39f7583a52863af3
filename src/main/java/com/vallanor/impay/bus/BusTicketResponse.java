/*
 * Reads an order reply: it parses the JSON, takes its "resultBean" object and, when that object
 * has a "RESULT_MSG" key, keeps the value as the order id.
 */
package com.vallanor.impay.bus;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BusTicketResponse {

	private JSONParser parser = new JSONParser();
	
	private String orderId;

	public BusTicketResponse(){
		
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public void parserBody(String jsonStr) throws ParseException{		
		JSONObject resultJson = (JSONObject) parser.parse(jsonStr);
		
		resultJson = (JSONObject) resultJson.get("resultBean");
        // A reply without resultBean becomes a ParseException, so callers handle it like malformed
        // JSON.
        if(resultJson==null){
        	throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
        }
        
        if(resultJson.containsKey("RESULT_MSG")){
        	// orderId stays null when the key is absent.
        	orderId = (String) resultJson.get("RESULT_MSG");
        }
        
        
	}

}
