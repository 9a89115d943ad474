/*
 * Input-stream entity whose reported content length is the length given to its constructor, which
 * sets how many bytes the file handler sends.
 */
package com.base.download;

import java.io.InputStream;

import org.apache.http.entity.InputStreamEntity;

public class SWFileEntry extends InputStreamEntity
{
	private long mLength;
	public SWFileEntry(InputStream instream, long length) 
	{
		super(instream, length);
		mLength = length;
	}

	@Override
	public long getContentLength() {
		return mLength;
	}
}
