/*
 * Lists recharge products under BaseBean's status and message, with null-tolerant accessors over
 * products.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RechargeAllowanceResponse extends BaseBean implements Serializable{
	public List<RechargeAllowanceBean> products;//产品列表

	/**
	 * Replaces a missing list with an empty one stored in products, so callers get a list even
	 * when none was received.
	 */
	public List<RechargeAllowanceBean> getProducts() {
		if(products == null){
			products = new ArrayList<RechargeAllowanceBean>();
		}
		return products;
	}
	
	public int size(){
		return getProducts() == null? 0: getProducts().size();
	}
	
	/**
	 * An out-of-range index returns a new blank bean instead of throwing; with two products,
	 * get(2) or get(-1) yields one.
	 */
	public RechargeAllowanceBean get(int index){
		if(index < 0 || size() == 0 || index >= size()){
			return new RechargeAllowanceBean();
		}
		return getProducts().get(index);
	}

	@Override
	public String toString() {
		return "RechargeAllowanceResponse [products=" + products + "]";
	}
	
}
