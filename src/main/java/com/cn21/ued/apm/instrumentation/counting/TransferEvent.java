package com.cn21.ued.apm.instrumentation.counting;

import java.util.EventObject;

/**
 * Carries the byte count at the moment of the event and, for errors, the exception; it is null for
 * a normal close.
 */
public final class TransferEvent extends EventObject {
	private final long byteCount;
	private final Exception exception;

	public TransferEvent(Object obj, long l) {
		this(obj, l, null);
	}

	public TransferEvent(Object obj, long l, Exception exception1) {
		super(obj);
		byteCount = l;
		exception = exception1;
	}

	public final long getBytes() {
		return byteCount;
	}

	public final Exception getException() {
		return exception;
	}
}
