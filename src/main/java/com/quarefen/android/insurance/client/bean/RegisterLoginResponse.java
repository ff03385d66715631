/*
 * Adds the returned UserBean to BaseBean's status and message fields.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class RegisterLoginResponse extends BaseBean implements Serializable{
	public UserBean user;
}
