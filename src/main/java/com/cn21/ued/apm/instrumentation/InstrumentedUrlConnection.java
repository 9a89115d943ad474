package com.cn21.ued.apm.instrumentation;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.http.HttpRecord;
import com.cn21.ued.apm.instrumentation.stream.InstrumentedStream;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HttpURLConnection being recorded: its response stream is counted, and once it was read
 * (or failed) the request is reported as an HTTP record.
 */
public class InstrumentedUrlConnection {
	final HttpURLConnection connection;
	private final TransactionData transactionData = new TransactionData();

	public InstrumentedUrlConnection(HttpURLConnection connection) {
		this.connection = connection;
		HttpInstrumentationUtil.injectConnectionHeader(connection);
		HttpInstrumentationUtil.recordConnection(transactionData, connection);
	}

	/** The response body, counted */
	public InputStream getInputStream() throws IOException {
		try {
			InstrumentedStream stream = new InstrumentedStream(connection.getInputStream(), false);
			stream.setListener(new HttpInstrumentationUtil(this, transactionData));
			return stream;
		} catch (IOException e) {
			error(e);
			throw e;
		}
	}

	final void error(Exception exception) {
		HttpInstrumentationUtil.recordException(transactionData, exception);
		reportTransaction(transactionData);
	}

	final void reportTransaction(TransactionData tData) {
		HttpInstrumentationUtil.recordConnectionResponse(tData, connection);
		HttpRecord record = tData.getHttpRecord();
		if (record != null) {
			UEDAgent.httpReport(EventManager.appContext, record.getTimestamp(), record.getUrl(),
					String.valueOf(record.getStartTime()), record.getNetType(), record.getTraceId(),
					String.valueOf(record.getStatusCode()), record.getCarrier(), String.valueOf(record.getEndTime()),
					"-", String.valueOf(record.getDuration()));
		}
	}
}
