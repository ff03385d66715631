package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Full detail of one order; status uses the codes listed below, including -1 for deleted and 50
 * for a network error.
 */
public class OrderDetailBean implements Serializable{
	/**车牌号*/
	public String car_num;
		
	/**保险名称*/
	public String insure_name;
	/**保险logo*/
	public String insure_logo;
	/**保单号*/
	public String order_no;
	/**0：待支付 1：待出单 2：未确定 3：待反馈 -1：已删除-Trash 4：已完成 5：未承保 6：已邮寄 7：已取走 8：非运营区-Special 
	9：过期未出单-Overdue 10：重复出单-Repeat 11：已退款-Refunding 12：已作废 50：网络异常',*/
	public int status;
	
	/**投保人ID*/
	public String insurant_id;
	
	/**投保人姓名*/
	public String insurant_name;
	
	/**投保人电话*/
	public String insurant_mobile;
	
	/**交强险起保时间*/
	public String compulsory_start_date;
	
	/**交强险保单号*/
	public String compulsory_policy_number;
	
	/**
	 * Each entry's category splits the cost into vehicle tax (1), compulsory (2) and commercial
	 * (3) insurance.
	 */
	public List<CostDdetails> cost_details;
	
	/**商业险起保时间*/
	public String business_start_date;
	
	/**商业险保单号*/
	public String bussiness_policy_number;
	
	/**是否邮递*/
	public String delivery_type;
	
	/**收件人姓名*/
	public String reciver_name;
	
	/**收件人电话*/
	public String reciver_mobile;
	
	/**收件人地址*/
	public String reciver_address;
	
	/**快递单号*/
	public String delivery_number;

	/**
	 * The prices are held as text and must be parsed before any arithmetic.
	 */
	public String sum_price;
	
	public String business_price;
	
	public class CostDdetails  implements Serializable{
		/**保单-价格*/
		public String amount;
		/**保单-描述*/
		public String cost;
		/**保单-描述*/
		public String excluding_cost;
		/**保单-类型:1=车船税，2=交强险，3=商业险*/
		public int category;
	}
}
