package com.jalnotor.sdk.sync;

/**
 * Hears that a column changed on the EPGS: ocsVer is the version this terminal held, cloudVer the
 * one the EPGS now has.
 */
public interface OnColumnSyncListener {
	void onColumnSyncChange(int columnId, int ocsVer, int cloudVer);
}
