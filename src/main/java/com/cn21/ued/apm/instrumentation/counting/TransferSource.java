package com.cn21.ued.apm.instrumentation.counting;

/**
 * A stream whose transfer can be listened to.
 */
public interface TransferSource {
	void addListener(TransferListener listener);

	void removeListener(TransferListener listener);
}
