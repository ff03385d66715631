package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

/**
 * sex and indentified are ints, and extra packs several values separated by commas.
 */
public class UserInforBean implements Serializable{
	public String user_id;
	public String mobile;
	/**提现额度*/
	public String credit;
	public String name;
	/**介绍人人数*/
	public int recommand_count;
	/**sex	性别(0:女 1:男)*/
	public int sex;
	/**avatar	头像*/
	public String avatar;
	/**认证状态 认证状态(0为未认证，1为认证成功中)*/
	public int indentified;
	/**信息补充 多个值以,分隔*/
	public String extra;
}
