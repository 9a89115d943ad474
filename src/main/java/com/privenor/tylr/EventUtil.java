/*
 * Defines the three type keys that BtnSelectView.setColor compares against.
 */
package com.privenor.tylr;

public class EventUtil {


	
	public final static String EVENT_TYPE_JA = "JA";
	public final static String EVENT_TYPE_JB = "JB";
	public final static String EVENT_TYPE_JC = "JC";
	
	
}
