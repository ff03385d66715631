/*
 * Holds the list of insurer quotes; each Insure starts with showProfit false, checked true and
 * inProgress null, and needs an enclosing InsureBean to construct.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

public class InsureBean implements Serializable{
	public List<Insure> insure_list;
	
	public class Insure implements Serializable{
		public String insure_name;
		public String img;
		public String agency_insure_id;
		public String price;
		public Boolean inProgress;
		public String profit;
		public String returnTime;//返单时间
		public Boolean showProfit = false;//是否显示利润
		public Boolean checked = true;//是否选中报价
	}
}
