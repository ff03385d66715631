/*
 * Holds one address record as String fields for user, order, location, contact and default flag,
 * so timestamps and flags stay unparsed text.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class AddressBean implements Serializable{
	public String id;
	public String user_id;
	public String order_id;
	public String city;
	public String city_area;
	public String address;
	public String user_name;
	public String moblie;
	public String is_default;
	public String updated;
	public String created;
}
