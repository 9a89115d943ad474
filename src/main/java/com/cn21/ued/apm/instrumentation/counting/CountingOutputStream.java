/*
 * Wraps an output stream, passing every write, flush and close through to it while adding up the
 * bytes written, and reports the outcome to listeners held in a ListenerList. A successful close
 * or the first failure sends one notification. After that the list is marked complete, so later
 * errors or closes send nothing. A failure is reported with the count reached so far and then
 * rethrown unchanged.
 */
package com.cn21.ued.apm.instrumentation.counting;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream implements
		TransferSource {
	/**
	 * Grows only after the wrapped write returns, so a write that throws adds nothing: 3 bytes
	 * written and then a failing 5-byte write leave 3.
	 */
	private long count = 0;
	private final ListenerList listeners = new ListenerList();
	private final OutputStream stream;

	public CountingOutputStream(OutputStream outputstream) {
		stream = outputstream;
	}

	/**
	 * Skips reporting when a close or an earlier error has already been announced.
	 */
	private void reportError(Exception exception) {
		if (!listeners.isComplete())
			listeners.notifyError(new TransferEvent(this, count, exception));
	}

	public final void addListener(TransferListener transferlistener) {
		listeners.addListener(transferlistener);
	}

	@Override
	public final void close() throws IOException {
		try {
			// The stream is closed before listeners hear of it, so a failed close yields an error
			// event instead of a closed event.
			stream.close();
			if (!listeners.isComplete())
				listeners.notifyClosed(new TransferEvent(this, count));
		} catch (IOException ioexception) {
			reportError(ioexception);
			throw ioexception;
		}
	}

	@Override
	public final void flush() throws IOException {
		try {
			stream.flush();
		} catch (IOException ioexception) {
			reportError(ioexception);
			throw ioexception;
		}
	}

	public final long getCount() {
		return count;
	}

	@Override
	public final void removeListener(TransferListener transferlistener) {
		listeners.removeListener(transferlistener);
	}

	@Override
	public final void write(int oneByte) throws IOException {
		try {
			stream.write(oneByte);
			count++;
		} catch (IOException ioexception) {
			reportError(ioexception);
			throw ioexception;
		}
	}

	@Override
	public final void write(byte buffer[]) throws IOException {
		try {
			stream.write(buffer);
			count += buffer.length;
		} catch (IOException ioexception) {
			reportError(ioexception);
			throw ioexception;
		}
	}

	@Override
	public final void write(byte buffer[], int offset, int length) throws IOException {
		try {
			stream.write(buffer, offset, length);
			// Adds the requested length, not the array size: write(buf, 10, 50) on a 100-byte
			// array adds 50.
			count += length;
		} catch (IOException ioexception) {
			reportError(ioexception);
			throw ioexception;
		}
	}
}
