/*
 * Wraps one HomeActivityBean under data, next to the status and msg inherited from PhpBaseBean.
 * HomeActivityBean is a static nested class, so it can be built without a response, and all its
 * fields, status and times included, are Strings.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class HomeActivityResponse extends PhpBaseBean implements Serializable{

	public static class HomeActivityBean implements Serializable {

		/** 主键id */
		public String id;
		/** 标题 */
		public String title;
		/** 图片路径 */
		public String image_url;
		/** 跳转链接 */
		public String forward_url;
		/** 跳转链接 type 0 h5 1 native*/
		public String start_url;
		/** 有效期始 */
		public String start_time;
		/** 有效期至 */
		public String expire_time;
		/** 状态(0：禁用;1：启用) */
		public String status;
		/** 创建时间 */
		public String create_time;
		/** 创建人 */
		public String creator;
		/** 修改人 */
		public String update_by;
		/** 最后修改时间 */
		public String last_update_time;
		
		@Override
		public String toString() {
			// Prints only id, title, image_url and forward_url; times, status and editor fields
			// are left out.
			return "HomeActivityBean [id=" + id + ", title=" + title
					+ ", image_url=" + image_url + ", forward_url="
					+ forward_url + "]";
		}

	}
	
	public HomeActivityBean data;
}
