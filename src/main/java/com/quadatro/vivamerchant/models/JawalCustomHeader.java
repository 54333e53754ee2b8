/*
 * Maps to a CustomHeader XML element for Simple XML, under the namespace given in the annotation.
 * strict=false makes reading ignore unknown child elements, and every element is optional.
 * getDefault builds a fresh header from MerchantPrefs on each call.
 */
package com.quadatro.vivamerchant.models;

import android.content.Context;

import app.actions.MerchantPrefs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="http://tempuri.org/")
@Root(name="CustomHeader",strict=false)
public class JawalCustomHeader{
	
	/**
	 * An int element missing from the XML reads as 0.
	 */
	@Element(name="appId",required=false)
	private int appId;
	
	@Element(name="dModel",required=false)
	private int dModel;
	
	@Element(name="dSerial",required=false)
	private String dSerial;

	@Element(name="dType",required=false)
	private int dType;
	
	@Element(name="password",required=false)
	private String password;

	@Element(name="username",required=false)
	private String username;
	
	
	public JawalCustomHeader(){

	}
	
	/**
	 * Reads the user, the encrypted password and the device serial from prefs at call time, so a
	 * header built earlier keeps the old values. Device type, model and app id are set to fixed
	 * constants.
	 */
	public static JawalCustomHeader getDefault(Context context)
	{
		MerchantPrefs merchantPrefs=MerchantPrefs.getInstance(context);
		JawalCustomHeader header=new JawalCustomHeader();	
		
		header.setUsername(String.valueOf(merchantPrefs.getUser()));
		header.setPassword(merchantPrefs.getEncryptedPassword());
		header.setDType(2);
		header.setDModel(17);
		header.setAppId(5);
		header.setDSerial(merchantPrefs.getDeviceSerial(context));
        return header;
	}
	
	public int getAppId() {
		return appId;
	}
	public int getDModel() {
		return dModel;
	}
	public String getDSerial() {
		return dSerial;
	}
	public int getDType() {
		return dType;
	}
	public String getPassword() {
		return password;
	}
	public String getUsername() {
		return username;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setDModel(int dModel) {
		this.dModel = dModel;
	}
	public void setDSerial(String dSerial) {
		this.dSerial = dSerial;
	}
	public void setDType(int dType) {
		this.dType = dType;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUsername(String username) {
		this.username = username;
	}

}
