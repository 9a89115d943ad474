package com.cn21.ued.apm.instrumentation.entity;

import com.cn21.ued.apm.instrumentation.TransactionData;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A request body whose length is noted in the transaction when it is written.
 */
public class RequestEntityWrapper extends HttpEntityWrapper {
	private final TransactionData transactionData;

	public RequestEntityWrapper(HttpEntity entity, TransactionData transactionData) {
		super(entity);
		this.transactionData = transactionData;
	}

	@Override
	public void writeTo(java.io.OutputStream out) throws java.io.IOException {
		super.writeTo(out);
		transactionData.setBytesSent(getContentLength());
	}
}
