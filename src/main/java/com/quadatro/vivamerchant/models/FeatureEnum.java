/*
 * Maps numeric feature ids to two constants, each tied to a string resource that supplies its
 * display name.
 */
package com.quadatro.vivamerchant.models;

import android.content.Context;

import com.quadatro.vivamerchant.R;

public enum FeatureEnum {
	DTU(1,R.string.tlpmerchant_dtu),
	SMS(2,R.string.tlpmerchant_sms);
	
	private int id;
	private int resId;
	
	private FeatureEnum(int id,int resId)
	{
		this.id=id;
		this.resId=resId;	
	}
	
	/**
	 * Scans values() in order; an unknown id such as 3 returns null, so callers must check the
	 * result.
	 */
	public static FeatureEnum get(int id)
	{
		for(FeatureEnum fe:values())
		{
			if(fe.getId()==id)
				return fe;
		}
		return null;
	}
	public int getId()
	{
		return id;
	}
	public String getName(Context context)
	{
		return context.getString(resId);
	}
}
