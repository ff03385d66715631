/*
 * Pairs a price string with a boxed Boolean charge, null unless set.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class RechargeBean implements Serializable{
	public String price;
	public Boolean charge;
}
