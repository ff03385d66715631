/*
 * Holds a user's income summary, verification state and real name, all as Strings, so amounts
 * arrive unparsed.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class MyIncomeBean implements Serializable{
	/**可提现金额（E币）*/
	public String out_able_money;
	/**昨日推荐奖*/
	public String reward;
	/**昨日月奖励*/
	public String month_reward;
	/**1是审核完毕并且通过审核，其余均为未通过*/
	public String indentified;
	public String true_name;
}
