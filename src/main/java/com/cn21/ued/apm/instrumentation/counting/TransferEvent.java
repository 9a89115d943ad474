/*
 * Carries the source stream, the byte count at the moment the event was raised, and the exception
 * behind a failure, which is null for a normal close.
 */
package com.cn21.ued.apm.instrumentation.counting;

import java.util.EventObject;

public final class TransferEvent extends EventObject {
	private final long byteCount;
	private final Exception exception;

	public TransferEvent(Object source, long bytes) {
		this(source, bytes, null);
	}

	public TransferEvent(Object source, long bytes, Exception cause) {
		super(source);
		byteCount = bytes;
		exception = cause;
	}

	public final long getBytes() {
		return byteCount;
	}

	public final Exception getException() {
		return exception;
	}
}
