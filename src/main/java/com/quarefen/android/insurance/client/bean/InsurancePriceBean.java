package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

/**
 * Quote for one car; errorcode and errormsg report on the request itself, while status tells
 * whether the car can be insured.
 */
public class InsurancePriceBean implements Serializable {
	public String errorcode;
	public String errormsg;
	public String price_id;

	/** *交强险起保时间 */
	public String compulsory_start_date;
	/** *商业险起保时间 */
	public String business_start_date;
	// {}*公共字段
	public String vehicle_theft; // '车辆盗抢险'
	/**
	 * Each *_nd field is the renewal counterpart of the field just before it, and nd_all covers
	 * renewal as a whole.
	 */
	public String vehicle_theft_nd; // '车辆盗抢险'续保
	public String q3premium; // '第三者责任险'
	public String spontaneous_combustion; // '自燃'
	public String spontaneous_combustion_nd; // '自燃'续保
	public String scratch_risk; // '刮痕险'
	public String scratch_risk_nd; // '刮痕险'续保
	public String dlw; // '车上人员责任险-司机'
	public String dlw_nd; // '车上人员责任险-司机'续保
	public String passenger_seat; // '车上人员责任险-乘客'
	public String passenger_seat_nd; // '车上人员责任险-'续保
	public String nd_all; // 续保
	public String status; // "1：该车不可承保；0：该车“可商业承保；2”:接口异 常；3：信息填写错误；"
	// {}商业保险不同保险公司
	public String driver_seat; // '司机车座'
	public String driver_seat_nd; // '司机'续保
	public String vuse_tax; // '车辆损失'
	public String vuse_tax_nd; // '车辆损失'续保；车身划痕险同车轮单独损失险互斥
	public String wading_insurance; // '车损（涉水险）'
	public String wading_insurance_nd; // '涉水险'续保
	public String commerce_standard; // '第三者责任险赔偿标准'
	public String carshiptax; // '车船税'
	public String commerce_fee; // '商业险费用合计'
	public String glass_break; // '玻璃单独破碎险'
	public String force_standard; // '交强险'-标准保费
	public String force_fee; // '交强险'-合计
	public String msg; // '交强险错误信息'
	public String sumpremium; // '总保费'
	public String profit; // 报价利润
}
