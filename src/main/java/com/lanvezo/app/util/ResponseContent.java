/*
 * Pairs an integer status with a text body, both public and mutable.
 */
package com.lanvezo.app.util;

public class ResponseContent {
	public int status;
	public String content;
}
