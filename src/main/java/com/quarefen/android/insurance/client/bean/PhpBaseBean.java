/*
 * Status and msg strings shared by responses that add a data field.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class PhpBaseBean implements Serializable{
	public String status;
	public String msg;// msg : "error_for_type"/"success_for_type"
}
