/*
 * Holds app-wide constants and derived values: a storage root, web and upload hosts, an upload
 * space name, and a mapping from numeric order status to its display label.
 */
package com.quarefen.android.insurance.client.constant;

import android.os.Environment;

/**
 * 全局常量。
 */
public class Constant {

	/** 应用文件根目录（外部存储下） */
	public static final String APP_FILE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/insurance";

	/** H5页面地址，末尾不带“/” */
	public static String GET_ENVIRONMENT_ADDRESS() {
		return "http://h5.example";
	}

	/** 七牛上传文件的访问地址，以“/”结尾 */
	public static String GET_QI_NIU_HOST() {
		// The upload host can be overridden through the "qiniu.host" system property; otherwise
		// the built-in default is returned.
		return System.getProperty("qiniu.host", "http://img.insurer.example/");
	}

	/** 七牛空间名 */
	public static String GET_QI_NIU_SPACE_NAME() {
		return "insurance";
	}

	/** 订单状态名，未知状态返回空串 */
	public static String getOrderStatusName(int status) {
		// Several codes share a label: 2, 3 and 15 all give "待付款", and 11 and 12 both give "订单取消";
		// an unlisted code such as 0 gives "".
		switch (status) {
			case 1:
				return "核保中";
			case 2:
			case 3:
			case 15:
				return "待付款";
			case 4:
				return "付款确认中";
			case 5:
				return "已付款";
			case 6:
				return "出单中";
			case 7:
				return "已出单";
			case 8:
				return "配送中";
			case 9:
				return "已完成";
			case 10:
				return "核保失败";
			case 11:
			case 12:
				return "订单取消";
			case 13:
				return "逾期未付款";
			case 14:
				return "订单异常";
			default:
				return "";
		}
	}
}
