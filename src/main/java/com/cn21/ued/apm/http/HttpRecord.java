/*
 * Holds one HTTP request's data, all fixed at construction except errorCode. The constructor trims
 * the URL and stamps the creation time; setErrorCode may run on other threads under the instance
 * lock; clone rebuilds a record from the current field values.
 */
package com.cn21.ued.apm.http;

import java.util.Date;

/**
 * 一次http请求的记录(URL、状态码、错误码、耗时等).
 * <b>注意</b>: 错误码可能在多线程中被修改, 修改时加锁.
 */
public final class HttpRecord {

	/**
	 * 修改错误码时使用的锁
	 */
	private final Object lock = new Object();

	/**
	 * 去掉查询参数后的请求URL
	 */
	private final String url;

	private final String host;

	/**
	 * 执行总共的时间
	 */
	private final float duration;

	/**
	 * 响应码
	 */
	private final int statusCode;

	/**
	 * 错误码
	 */
	private int errorCode;

	/**
	 * 请求开始的时间戳
	 */
	private final long startTime;

	/**
	 * 请求结束的时间戳
	 */
	private final long endTime;

	/**
	 * 客户端的请求Agent
	 */
	private final String userAgent;

	private final String netType;

	private final String carrier;

	private final String traceId;

	/**
	 * 记录创建时间
	 */
	private final Date timestamp;

	/**
	 * 构造一个http记录，URL中'?'或';'之后的部分会被去掉
	 * 	@param url 请求URL
	 * 	@param duration 执行的时间
	 */
	public HttpRecord(String url, String host, float duration, int statusCode, int errorCode,
			long startTime, long endTime, String userAgent, String netType, String carrier, String traceId) {

		int index = url.indexOf('?');

		if (index < 0) {

			index = url.indexOf(';');

			if (index < 0) {

				index = url.length();
			}
		}

		this.url = url.substring(0, index);
		this.host = host;
		this.duration = duration;
		this.statusCode = statusCode;
		this.errorCode = errorCode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userAgent = userAgent;

		this.netType = netType;
		this.carrier = carrier;
		this.traceId = traceId;
		// This is the creation time of the object, separate from startTime and endTime, which the
		// caller supplies.
		this.timestamp = new Date();
	}

	/**
	 * 修改错误码
	 * 	@param errorCode
	 */
	public final void setErrorCode(int errorCode) {

		// Each record has its own lock, so writes to different records do not block each other.
		synchronized(lock) {

			this.errorCode = errorCode;
		}
	}

	/**
	 * 复制当前http记录
	 */
	@Override
	public final Object clone() {

		return new HttpRecord(this.url, this.host, this.duration, this.statusCode, this.errorCode,
				this.startTime, this.endTime, this.userAgent, this.netType, this.carrier, this.traceId);
	}

	/**
	 * @return startTime
	 */
	public final long getStartTime() {

		return startTime;
	}

	/**
	 * @return endTime
	 */
	public final long getEndTime() {

		return endTime;
	}

	/**
	 * @return statusCode
	 */
	public final int getStatusCode() {

		return statusCode;
	}

	/**
	 * @return timestamp
	 */
	public final Date getTimestamp() {

		return timestamp;
	}

	/**
	 * @return url
	 */
	public final String getUrl() {

		return url;
	}

	/**
	 * @return netType
	 */
	public final String getNetType() {

		return netType;
	}

	/**
	 * @return carrier
	 */
	public final String getCarrier() {

		return carrier;
	}

	/**
	 * @return traceId
	 */
	public final String getTraceId() {

		return traceId;
	}

	/**
	 * @return duration
	 */
	public final float getDuration() {

		return duration;
	}
}
