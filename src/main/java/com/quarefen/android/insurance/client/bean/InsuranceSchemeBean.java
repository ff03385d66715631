/*
 * Records which coverages a scheme includes: boxed Boolean switches, Tag/Value string pairs for
 * coverages with a chosen level, and a matching set of ...Non Booleans. Because the switches are
 * Boolean objects, any unset one is null rather than false.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class InsuranceSchemeBean implements Serializable{
	/**交通强制险*/
	public  Boolean tax;
	/**车辆损坏险*/
	public  Boolean vehicleDamage;
	/**第三者责任险*/
	public  String thirdPartyTag;
	public  String thirdPartyValue;
	/**车上人员责任保险(乘客)*/
	public  String passengerTag;
	public  String passengerValue;
	/**车上人员责任保险(司机)*/
	public  String driverTag;
	public  String driverValue;
	/**车辆盗抢险*/
	public  Boolean theftPilferage;
	/**玻璃破碎险*/
	public   String glassTag;
	public   String glassValue;
	/**刮痕险*/
	public  String scratchRiskTag;
	public  String scratchRiskValue;
	/**自燃险*/
	public  Boolean autoignition;
	/**涉水险*/
	public   Boolean wade;
	public Boolean vehicleDamageNon;
	public  Boolean thirdPartyNon;
	public  Boolean passengerNon;
	public  Boolean driverNon;
	public  Boolean theftPilferageNon;
	public  Boolean scratchRiskNon;
	public  Boolean autoignitionNon;
	public  Boolean wadeNon;
	
	@Override
	public String toString() {
		// Writes all 23 fields in declaration order, comma-separated and without names, so
		// position alone identifies each value; a bean with only tax set to true prints "{true,"
		// followed by 22 nulls.
		return "{" + tax + "," + vehicleDamage + "," + thirdPartyTag + ","
				+ thirdPartyValue + "," + passengerTag + "," + passengerValue
				+ ","
				+ driverTag + "," + driverValue + "," + theftPilferage + ","
				+ glassTag + "," + glassValue + "," + scratchRiskTag + ","
				+ scratchRiskValue + "," + autoignition + "," + wade + ","
				+ vehicleDamageNon + "," + thirdPartyNon + "," + passengerNon
				+ "," + driverNon + "," + theftPilferageNon + ","
				+ scratchRiskNon + "," + autoignitionNon + "," + wadeNon + "}";
	}
	
	
    
}
