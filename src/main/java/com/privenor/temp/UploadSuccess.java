/*
 * Carries a single public boolean result flag, isSuccess, with no behaviour.
 */
package com.privenor.temp;

public class UploadSuccess {
	
public boolean isSuccess;
	
}
