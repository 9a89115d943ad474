/*
 * Serves files from the app's download folder over HTTP, treating byte mReadFromPos of each file
 * as the client's byte 0. handle accepts GET, HEAD and POST, then decodes the request URI and cuts
 * off any query string. It answers 404 or 403 with a small HTML page when the file cannot be
 * served. Otherwise it turns an optional Range header into absolute file offsets, skips the stream
 * to the start and wraps it in SWFileEntry. Any exception is only printed, so the response keeps
 * whatever had been set before it.
 */
package com.base.download;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

class HttpFileHandler implements HttpRequestHandler
{
	private static final String TAG = "HttpFileHandler";
	/**
	 * Absolute file offset that clients see as position 0. Every requested range is shifted
	 * forward by it, and Content-Range reports values with it subtracted.
	 */
	private int mReadFromPos = 0;
	public HttpFileHandler(int pos)
	{
		mReadFromPos = pos;
	}

	public void handle(final HttpRequest request,
			final HttpResponse response, final HttpContext context)
			throws HttpException, IOException
	{
		Log.i(TAG,"handle: " + request.toString());
		try {
			// Locale.ENGLISH keeps upper-casing independent of the device locale, so the
			// comparison with "GET" and the others is stable.
			final String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
			if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) 
			{
				Log.e(TAG,method + " method is not supported");
				response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
				EntityTemplate body = new EntityTemplate(new ContentProducer() {
					
					public void writeTo(final OutputStream outstream) throws IOException {
						OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
						writer.write("<html><body><h1>");
						writer.write("method ");
						writer.write(method);
						writer.write(" is not supported");
						writer.write("</h1></body></html>");
						writer.flush();
					}
				});
				body.setContentType("text/html; charset=UTF-8");
				response.setEntity(body);
				return;
			}

			final String uri = request.getRequestLine().getUri();
			if (TextUtils.isEmpty(uri) || uri.length() < 1) {
				Log.e(TAG,"request path is invalid, uri: " + uri);
				response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
				EntityTemplate body = new EntityTemplate(new ContentProducer() {
					
					public void writeTo(final OutputStream outstream) throws IOException {
						OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
						writer.write("<html><body><h1>");
						writer.write("request path is invalid, uri: ");
						writer.write(uri == null?"null": uri);
						writer.write("</h1></body></html>");
						writer.flush();
					}
				});
				body.setContentType("text/html; charset=UTF-8");
				response.setEntity(body);
				return;
			}
			
			String target = uri.substring(0);
			// Percent-escapes are decoded before the query is cut off, so an encoded "?" in the
			// path also ends the file path below.
			target = sanitizeUri(target);
			Log.i(TAG,"target file path: " + target);

			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				// Reading the body only consumes it so its size can be logged; its content is not
				// used.
				byte[] entityContent = EntityUtils.toByteArray(entity);
				Log.i(TAG, "*******Incoming entity content (bytes): " + entityContent.length);
			}
			
			int pos = target.indexOf("?");
			// The check is pos > 0, so a "?" at index 0 is not stripped.
			if(pos > 0)
			{
				target = target.substring(0,pos);
			}
			
			final File file = new File(target);
			Log.i(TAG,"ajust target file path: " + target);
			// only the downloads' folder (DownUtil.getSavePath) is served; a path outside it is not found
			String base = new File(Environment.getExternalStorageDirectory(), DownloadManager.getAppTag() + "/.download").getCanonicalPath() + File.separator;
			// Canonical paths resolve ".." and links before the prefix test. The trailing
			// separator on base makes a sibling folder whose name starts with ".download" fail the
			// test, and such paths get the same 404 as a missing file.
			if (!file.exists() || !file.getCanonicalPath().startsWith(base)) 
			{
				Log.w(TAG,"file not exist!, path: " + target);
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				EntityTemplate body = new EntityTemplate(new ContentProducer() {
					
					public void writeTo(final OutputStream outstream) throws IOException {
						OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
						writer.write("<html><body><h1>");
						writer.write("File ");
						writer.write(file.getPath());
						writer.write(" not found");
						writer.write("</h1></body></html>");
						writer.flush();
					}
				});
				body.setContentType("text/html; charset=UTF-8");
				response.setEntity(body);
				return;
			} 
			else if (!file.canRead() || file.isDirectory()) 
			{
				Log.i(TAG,"file can not be read or if is a directory");
				response.setStatusCode(HttpStatus.SC_FORBIDDEN);
				EntityTemplate body = new EntityTemplate(new ContentProducer() {
					
					public void writeTo(final OutputStream outstream) throws IOException {
						OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
						writer.write("<html><body><h1>");
						writer.write("Access denied");
						writer.write("</h1></body></html>");
						writer.flush();
					}
				});
				body.setContentType("text/html; charset=UTF-8");
				response.setEntity(body);
				return;
			}
			
			// By default the range covers the whole file from mReadFromPos through its last byte.
			long rangeStart = mReadFromPos;
			final long flength = file.length();
			long rangeEnd = flength - 1;
			Header requestRange = request.getLastHeader("Range");
			FileInputStream fis = new FileInputStream(file);
			if(requestRange != null)//如果是分段请求，修正文件长度
			{
				try {
					String range = requestRange.getValue();
					range = range.replace("bytes=", "");
					int index = range.indexOf("-");
					// Example with mReadFromPos=100 and flength=1000: "bytes=10-19" gives
					// 110..119, and "bytes=5-" gives 105..999. "bytes=-50" gives 100..150, meaning
					// 0 to 50 past the offset. split drops the empty trailing part of "5-", which
					// is why that branch reads only splitRange[0].
					if (-1 != index) { // 找到分隔符
						String[] splitRange = range.split("-");
						if (index == 0) {
							rangeStart = mReadFromPos;
							rangeEnd = Long.parseLong(splitRange[1]) + mReadFromPos;
						} else if (index == range.length() - 1) {
							rangeStart = Long.parseLong(splitRange[0]) + mReadFromPos;
							rangeEnd = flength - 1;
						} else {
							rangeStart = Long.parseLong(splitRange[0]) + mReadFromPos;
							rangeEnd = Long.parseLong(splitRange[1]) + mReadFromPos;
						}
					}
				} catch (Exception e) {
					// On a parse error, rangeStart and rangeEnd keep whatever values were assigned
					// before the failure.
					e.printStackTrace();
				}
			}
		
			// Status 200 is sent only when the range equals the whole file after mReadFromPos. In
			// the example, "bytes=10-19" instead sends 206 with "bytes 10-19/900".
			if(mReadFromPos == rangeStart && flength-1 == rangeEnd)
			{
				 response.setStatusCode(HttpStatus.SC_OK);
			}
			else
			{
				 response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
				 response.setHeader("Content-Range", "bytes " + Long.valueOf(rangeStart - mReadFromPos).toString() + "-" + Long.valueOf(rangeEnd - mReadFromPos).toString() + "/" + Long.valueOf(flength - mReadFromPos).toString());
			}

			Log.i(TAG,"file length: " + flength + ", rangeStart: " + rangeStart + ", request header Range: " 
					+ (requestRange == null?"null":requestRange.getValue()) 
					+ ", response Content-Range: " 
					+ (response.getHeaders("Content-Range") == null || response.getHeaders("Content-Range").length == 0? "null" : response.getHeaders("Content-Range")[0]) 
					+ ", response Content-Length: " + (1 + rangeEnd - rangeStart));


			// skip moves to the absolute start offset. SWFileEntry then receives the inclusive
			// byte count, for example 1 + 119 - 110 = 10.
			fis.skip(rangeStart);
			response.setHeader("Accept-Language", "zh-cn");
			response.setHeader("Accept-Encoding", "gzip, deflate");
			response.setHeader("Accept-Ranges", "bytes");

			response.setHeader("Content-Type", "binary/octet-stream");
			SWFileEntry body = new SWFileEntry(fis,(1 + rangeEnd - rangeStart));
			response.setEntity(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * URLDecoder also turns "+" into a space. ISO-8859-1 is tried only if UTF-8 is reported
	 * unsupported, and an Error is thrown if both are.
	 */
	private String sanitizeUri(String uri) {
		String decode = null;
		try{
			decode = URLDecoder.decode(uri, "UTF-8");
		}catch(UnsupportedEncodingException e){
			try{
				decode = URLDecoder.decode(uri, "ISO-8859-1");
			}catch(UnsupportedEncodingException ex){
				throw new Error();
			}
		}
		return decode;
	}
}
