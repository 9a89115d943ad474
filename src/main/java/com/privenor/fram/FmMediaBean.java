/*
 * Holds one MediaBean in a private field, with no accessors.
 */
package com.privenor.fram;

import com.jalnotor.sdk.media.MediaBean;

public class FmMediaBean {
	private MediaBean mediaBean;
}
