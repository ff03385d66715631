/*
 * Holds one insurer's quote result: totals, start dates, profit, fail reason, created time and a
 * list of CostDetails lines tagged by category. CostDetails is a non-static inner class, so
 * constructing one directly needs an enclosing QuotationResultBean.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

public class QuotationResultBean implements Serializable{
	public int id;
	/**车牌号*/
	public String car_num;
		
	/**保险名称*/
	public String insure_name;
	/**保险logo*/
	public String insure_logo;
	/**价格总和*/
	public String sum_price;
	/**商业险总价*/
	public String business_price;
	/**保险状态*/
	public int status;
	/**交强险起保时间*/
	public String compulsory_start_date;
	/**商业险起保时间*/
	public String business_start_date;
	/**利润*/
	public String profit;
	/**失败原因*/
	public String fail_reason;
	public String created;
	
	public List<CostDetails> cost_details;
	
	public class CostDetails  implements Serializable{
		/**保单-价格*/
		public String amount;
		/**保单-描述*/
		public String cost;
		/**保单-描述*/
		public String excluding_cost;
		/**保单-类型:1=车船税，2=交强险，3=商业险 */
		public int category;
		/** 创建时间 */
		public String created;
	}
	
	/**
	 * All three UI flags start true, so a new quote is selected, shows profit and is clickable
	 * until code clears them.
	 */
	public boolean ischecked = true; //是否选中
	public boolean isShowProfit = true; //是否显示利润
	public boolean isAbleClick = true; //是否可点击
}
