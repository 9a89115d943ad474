package com.cn21.ued.apm.instrumentation.counting;

/**
 * Hears when a counted stream is closed or fails, with the bytes counted so far.
 */
public interface TransferListener {
	void onClosed(TransferEvent event);

	void onError(TransferEvent event);
}
