/*
 * Summarises one order for display: car and owner, insurer name and logo, the shown status_str
 * beside the stored int status, both policy numbers, date, image and total.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class OrderBean implements Serializable{
	/**订单编号*/
	public String order_no;
	/**车牌照*/
	public String car_num;
	/**车主姓名*/
	public String car_owner_name;
	/**车主联系电话*/
	public String car_owner_mobile;
	/**保险图片*/
	public String insure_logo;
	/**保险名称*/
	public String insure_name;
	/**保险状态-前端显示*/
	public String status_str;
	/**保险状态-后台记录值*/
	public int status;
	/**交强险保险单号*/
	public String CINo;
	/**商业险保险单号*/
	public String CANo;
	
	public String date;
	
	public String img;
	public int order_id;
	
	public String sum_price;
}
