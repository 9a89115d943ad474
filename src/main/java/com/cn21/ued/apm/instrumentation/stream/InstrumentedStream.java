package com.cn21.ued.apm.instrumentation.stream;

import com.cn21.ued.apm.instrumentation.counting.TransferEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response stream: counts the bytes read, keeps a copy of them when asked (for an error
 * body), and tells its listener once, at the end of the stream, on close or on a failure.
 */
public class InstrumentedStream extends InputStream {
	private final InputStream stream;
	private final ByteArrayOutputStream copy;
	private TransferListener listener;
	private long count = 0;
	private boolean done = false;
	private byte[] body;

	public InstrumentedStream(InputStream stream, boolean keepCopy) {
		this.stream = stream;
		this.copy = keepCopy ? new ByteArrayOutputStream() : null;
	}

	/** A stream over a body already read; its whole text is at hand in getBufferString */
	public InstrumentedStream(byte[] body) {
		this(new java.io.ByteArrayInputStream(body), false);
		this.body = body;
	}

	public void setListener(TransferListener listener) {
		this.listener = listener;
	}

	/** The bytes read so far as UTF-8 text; empty when no copy is kept */
	public String getBufferString() {
		try {
			if (body != null) {
				return new String(body, "UTF-8");
			}
			return copy == null ? "" : copy.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public int read() throws IOException {
		try {
			int b = stream.read();
			if (b < 0) {
				complete();
			} else {
				count++;
				if (copy != null) {
					copy.write(b);
				}
			}
			return b;
		} catch (IOException e) {
			error(e);
			throw e;
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		try {
			int n = stream.read(buffer, offset, length);
			if (n < 0) {
				complete();
			} else {
				count += n;
				if (copy != null) {
					copy.write(buffer, offset, n);
				}
			}
			return n;
		} catch (IOException e) {
			error(e);
			throw e;
		}
	}

	@Override
	public int available() throws IOException {
		return stream.available();
	}

	@Override
	public void close() throws IOException {
		try {
			stream.close();
			complete();
		} catch (IOException e) {
			error(e);
			throw e;
		}
	}

	private void complete() {
		if (!done) {
			done = true;
			if (listener != null) {
				listener.streamComplete(new TransferEvent(this, count));
			}
		}
	}

	private void error(Exception e) {
		if (!done) {
			done = true;
			if (listener != null) {
				listener.streamError(new TransferEvent(this, count, e));
			}
		}
	}
}
