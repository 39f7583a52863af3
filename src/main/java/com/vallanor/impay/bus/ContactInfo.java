/*
 * Serializable holder for a contact's name, mobile number and picture id, so it can be placed in
 * Intent extras.
 */
package com.vallanor.impay.bus;

import java.io.Serializable;

public class ContactInfo implements Serializable{
	
	private String name;
	private String mobelNo;
	private String picId;
	
	public ContactInfo(){
		
	}
	
	/**
	 * Stores the values as given; the no-argument constructor leaves all three null.
	 */
	public ContactInfo(String name, String mobelNo, String picId){
		this.name=name;
		this.mobelNo=mobelNo;
		this.picId=picId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobelNo() {
		return mobelNo;
	}
	public void setMobelNo(String mobelNo) {
		this.mobelNo = mobelNo;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
}
