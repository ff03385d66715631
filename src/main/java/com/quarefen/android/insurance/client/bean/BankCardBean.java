package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

/**
 * Every column is held as a String, including the unsigned int ids, the bool is_default and the
 * datetime fields.
 */
public class BankCardBean implements Serializable{
	/** 	* id                  int unsigned                    id */
	public String id;
	/** 	* user_id             int unsigned                    用户ID */
	public String user_id;
	/** 	* card_no             varchar(32)                     银行卡号 */
	public String card_no;
	/** 	* name                varchar(16)                     身份中的真实姓名 */
	public String name;
	/** 	* is_default          bool                            是否为默认 */
	public String is_default;
	/** 	* updated             datetime                        最近一次更新时间 */
	public String updated;
	/** 	* created             datetime                        创建时间 */
	public String created;
}
