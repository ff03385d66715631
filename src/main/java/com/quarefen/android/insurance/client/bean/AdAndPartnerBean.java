/*
 * Holds two lists of Ad items, one for ads and one for partners, sharing one shape: picture,
 * click-through url and title.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

public class AdAndPartnerBean implements Serializable {
	/** 广告 */
	public List<Ad> ad;
	/** 合作伙伴 */
	public List<Ad> partner;

	public class Ad implements Serializable {
		/** 内容图片 */
		public String pic;
		/** 点击跳转的Url */
		public String url;
		/**标题*/
		public String title;
	}
}
