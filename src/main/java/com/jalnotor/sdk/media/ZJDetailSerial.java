package com.jalnotor.sdk.media;

import java.io.Serializable;

/**
 * One episode of a followed series, with the time it airs.
 */
public class ZJDetailSerial implements Serializable {

	private static final long serialVersionUID = 1L;

	private long startUtc;
	private long endUtc;
	private String series;

	public long getStartUtc() {
		return startUtc;
	}

	public void setStartUtc(long startUtc) {
		this.startUtc = startUtc;
	}

	public long getEndUtc() {
		return endUtc;
	}

	public void setEndUtc(long endUtc) {
		this.endUtc = endUtc;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	@Override
	public String toString() {
		return "ZJDetailSerial[" + "startUtc=" + startUtc + ", " + "endUtc=" + endUtc + ", " + "series=" + series + "]";
	}
}
