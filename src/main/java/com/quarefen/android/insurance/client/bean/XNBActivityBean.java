/*
 * Holds one activity's id, title, image, forward url and create time as Strings.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class XNBActivityBean implements Serializable {

        /** 主键id */
		public String id;
		/** 标题 */
		public String title;
		/** 图片路径 */
		public String image_url;
		/** 跳转链接 */
		public String forward_url;
		/** 创建时间 */
		public String create_time;

	@Override
	public String toString() {
		// Prints id, title, image_url and forward_url; create_time is left out.
		return "XNBActivityBean [id=" + id + ", title=" + title
				+ ", image_url=" + image_url + ", forward_url="
				+ forward_url + "]";
	}

}
