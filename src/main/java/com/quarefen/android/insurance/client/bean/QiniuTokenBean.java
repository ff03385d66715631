/*
 * Adds to PhpBaseBean's status and msg one String data holding the Qiniu upload token.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class QiniuTokenBean extends PhpBaseBean implements Serializable{
	/** 七牛上传凭证 */
	public String data;
}
