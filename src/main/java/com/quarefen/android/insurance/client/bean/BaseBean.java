/*
 * Carries response status and message strings, which RechargeAllowanceResponse,
 * RegisterLoginResponse and XNBActvityResponse extend with payloads.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	public String status;
	public String message;
}
