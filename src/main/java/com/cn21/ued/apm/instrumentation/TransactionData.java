package com.cn21.ued.apm.instrumentation;

import com.cn21.ued.apm.http.HttpRecord;

/**
 * What is noted about one HTTP request while it runs: its address, method, headers, status or
 * error, the bytes sent and received and its times; {@link #getHttpRecord()} ends it.
 */
public class TransactionData {
	private final long startTime = System.currentTimeMillis();
	private long endTime;
	private String url;
	private String requestMethod;
	private String type;
	private String headers;
	private String appData;
	private int statusCode;
	private int errorCode;
	private long bytesSent;
	private long bytesReceived;
	private boolean complete;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public void setAppData(String appData) {
		this.appData = appData;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setBytesSent(long bytesSent) {
		this.bytesSent = bytesSent;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public boolean isComplete() {
		return complete;
	}

	/** Ends the transaction; @return its record, null without an address */
	public synchronized HttpRecord getHttpRecord() {
		if (url == null) {
			return null;
		}
		if (!complete) {
			complete = true;
			endTime = System.currentTimeMillis();
		}
		String host = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[/:?;].*$", "");
		return new HttpRecord(url, host, endTime - startTime, statusCode, errorCode, startTime, endTime,
				"", type == null ? "" : type, "", appData == null ? "" : appData);
	}
}
