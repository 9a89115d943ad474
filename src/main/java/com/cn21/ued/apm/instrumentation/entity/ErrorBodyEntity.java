package com.cn21.ued.apm.instrumentation.entity;

import com.cn21.ued.apm.instrumentation.stream.InstrumentedStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An error response's body, read once and kept, so both the report and the caller can read it.
 */
public class ErrorBodyEntity extends HttpEntityWrapper {
	private byte[] body;

	public ErrorBodyEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public synchronized InputStream getContent() throws IOException {
		if (body == null) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = super.getContent();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			body = buf.toByteArray();
		}
		return new InstrumentedStream(body);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
