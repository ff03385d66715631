package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

/**
 * All attributes are Strings, numeric ones such as cc, seat, price and weight included.
 */
public class CarModeBean implements Serializable{
	public String id;//	编号
	public String factory;//	所属公司
	public String brand;//	品牌
	public String cc;//	排量
	public String seat;//	座位数
	public String price;//	车辆价格
	public String weight;//	额定载重
	public String sailYear;//	上市年份
	public String frameNo;//	车架号前缀
	public String comment;//	说明
}
