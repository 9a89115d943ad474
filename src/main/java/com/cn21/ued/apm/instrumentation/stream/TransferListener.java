package com.cn21.ued.apm.instrumentation.stream;

import com.cn21.ued.apm.instrumentation.counting.TransferEvent;

/**
 * Hears when an instrumented response stream was read to its end or failed.
 */
public interface TransferListener {
	void streamComplete(TransferEvent event);

	void streamError(TransferEvent event);
}
