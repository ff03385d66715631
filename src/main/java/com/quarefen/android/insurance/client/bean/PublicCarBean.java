/*
 * Holds a car's identifying and transfer details as plain String fields, so is_transfer and dates
 * stay unparsed text.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class PublicCarBean implements Serializable{
	public String car_num;
	public String engine_num;
	public String enrolldate;
	public String frame_num;
	public String is_transfer;
	public String brand_type;
	public String transfer_date;
}
