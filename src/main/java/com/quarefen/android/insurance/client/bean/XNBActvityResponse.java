/*
 * Lists XNBActivityBean entries under BaseBean's status and message, with null-tolerant accessors
 * over activities.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XNBActvityResponse extends BaseBean implements Serializable {
	public ArrayList<XNBActivityBean> activities;
	
	/**
	 * Replaces a missing list with an empty one stored in activities, so callers always get a
	 * list.
	 */
	public ArrayList<XNBActivityBean> getActivities() {
		if(activities == null){
			activities = new ArrayList<XNBActivityBean>();
		}
		return activities;
	}
	
	public int size(){
		return getActivities() == null? 0: getActivities().size();
	}
	
	/**
	 * An out-of-range index returns a new blank bean instead of throwing; with three activities,
	 * get(3) yields one.
	 */
	public XNBActivityBean get(int index){
		if(index < 0 || size() == 0 || index >= size()){
			return new XNBActivityBean();
		}
		return getActivities().get(index);
	}

	@Override
	public String toString() {
		return "XNBActvityResponse [activities=" + activities + "]";
	}

}
