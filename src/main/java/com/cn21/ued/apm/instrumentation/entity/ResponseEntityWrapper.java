package com.cn21.ued.apm.instrumentation.entity;

import com.cn21.ued.apm.instrumentation.TransactionData;
import com.cn21.ued.apm.instrumentation.counting.TransferEvent;
import com.cn21.ued.apm.instrumentation.stream.InstrumentedStream;
import com.cn21.ued.apm.instrumentation.stream.TransferListener;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A response body of unknown length: the bytes read are noted in the transaction once it was read.
 */
public class ResponseEntityWrapper extends HttpEntityWrapper implements TransferListener {
	private final TransactionData transactionData;
	private final long contentLength;

	public ResponseEntityWrapper(HttpEntity entity, TransactionData transactionData, long contentLength) {
		super(entity);
		this.transactionData = transactionData;
		this.contentLength = contentLength;
	}

	@Override
	public InputStream getContent() throws IOException {
		InstrumentedStream stream = new InstrumentedStream(super.getContent(), false);
		stream.setListener(this);
		return stream;
	}

	@Override
	public void streamComplete(TransferEvent event) {
		transactionData.setBytesReceived(contentLength < 0 ? event.getBytes() : contentLength);
	}

	@Override
	public void streamError(TransferEvent event) {
		transactionData.setBytesReceived(event.getBytes());
		transactionData.setErrorCode(-1);
	}
}
