/*
 * Reports a group-join outcome as an int group_status code plus the failure text in failed_reason.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class TeamBean implements Serializable{
	/** 字段值，失败时候有返回，如果是0表示自己是主动去添加的其他组─-当然在添加的时候后台已经自动删除原来的组，1为申请人被拒绝-去申请加入的人发出申请-对方拒绝加入 2为被加方拒绝─-申请方申请-被申请方拒绝 3为审批中-申请方已经提交，再次点击加入无响应，只提示”审批中，请耐心等待 */
	public int group_status;
	/** 错误文案 */
	public String failed_reason;
}
