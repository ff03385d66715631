/*
 * Holds one recharge product's id, amount and allowance as Strings; toString prints those three.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class RechargeAllowanceBean implements Serializable{

	public String amount;
	public String allowance;
	public String id;
	
	@Override
	public String toString() {
		return "RechargeAllowanceBean [id=" + id + ", amount=" + amount
				+ ", allowance=" + allowance + "]";
	}
	
}
