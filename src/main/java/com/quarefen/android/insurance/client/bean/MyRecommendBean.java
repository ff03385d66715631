/*
 * Groups a list of Recomments entries, the MyRefreeData contact pair and Bubble counters for
 * direct and indirect friends plus income. All three nested classes are static, so each can be
 * built alone; total_rewards and income are float and the friend counts are int.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

public class MyRecommendBean implements Serializable{
	public List<Recomments> recomments;
	public MyRefreeData myRefreeData;
	public Bubble bubble;
	
	public static class Recomments implements Serializable{
		/** 昵称 */
		public String nickname;
		/** 提现金额 */
		public float total_rewards;
		/** 审核时间 */
		public String status_time;
		/** 语句 */
		public String user_dynamic;
		/** 手机号码 */
		public String mobile;
	}
	
	public static class MyRefreeData implements Serializable{
		public String nickname;
		public String mobile;
	}
	
	public static class Bubble implements Serializable{
		/** 直接朋友 */
		public int friends;
		/** 间接朋友 */
		public int sub_friends;
		/** 收入 */
		public float income;
	}

}
