/*
 * Runs a lazily created, process-wide HTTP server on the loopback interface that hands every
 * request to one HttpFileHandler with a 1 MiB offset. getHttpServer builds the singleton, whose
 * constructor starts a listener thread. That thread binds the first free port from 5783 upward,
 * then accepts connections and gives each its own daemon worker thread. getIpPort reports the
 * bound address only after binding finishes. release closes the listening socket and clears the
 * singleton, so the next getHttpServer starts a fresh server.
 */
package com.base.download;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpServer
{
	private static final String TAG = "HttpServer";
	private static final int PORT = 5783;
	/**
	 * Offset passed to HttpFileHandler: the first 1048576 bytes of every served file are hidden.
	 */
	private static int READFROMPOS = 1024 * 1024;
	
	private static HttpServer mInstance = null;
	/** Http Server thread */
	private RequestListenerThread httpServer;
	
	private HttpServer() {
		start();
	}

	private void start()
	{
		try {
			httpServer = new RequestListenerThread(PORT);
			httpServer.start();
			Log.i(TAG, "httpserver start");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() 
	{
		try {
			if (httpServer != null) {
				httpServer.stopServer();
			}
			Log.i(TAG, "httpserver stop");
			mInstance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getIpPort(){
		// Reads the singleton rather than this instance, so it returns null after release. It also
		// returns null until the listener thread has finished its bind loop, because inited is set
		// only afterwards; a caller asking right after getHttpServer may get null.
		return mInstance != null && mInstance.httpServer != null && mInstance.httpServer.inited ? "127.0.0.1:" + (mInstance.httpServer.serversocket.getLocalPort()) : null;
	}
	
	public static HttpServer getHttpServer() {
		if (mInstance == null)
		{
			mInstance = new HttpServer();
		}
		return mInstance;

	}
	
	class RequestListenerThread extends Thread {

		private ServerSocket serversocket;
		private HttpParams params;
		private HttpService httpService;
		private int port;
		private boolean inited = false;

		public RequestListenerThread(int port) throws IOException {
			this.port = port;
			this.params = new BasicHttpParams();
			// Reads time out after 5000 ms, sockets use 8 KiB buffers, and Nagle's algorithm is
			// disabled so small writes go out at once.
			this.params
			.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
			.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
			.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
			.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
			.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "demo Http Server");

			// Set up the HTTP protocol processor
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			// Set up request handlers
			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
			// The '*' pattern routes every request path to the same file handler.
			reqistry.register("*", new HttpFileHandler(READFROMPOS));

			// Set up the HTTP service
			this.httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
			this.httpService.setParams(this.params);
			this.httpService.setHandlerResolver(reqistry);
			Log.i(TAG, "new RequestListenerThread end");
		}

		public void run() 
		{
			int p = port;
			// Tries ports upward from the configured one. A failed bind closes the attempted
			// socket and moves on, so if 5783 is busy the server may land on 5784 or higher.
			for (; p < 65536; p++)
			{
				try	{
					this.serversocket = new ServerSocket();
					this.serversocket.setReuseAddress(true);
					SocketAddress endpoint = new InetSocketAddress("127.0.0.1", p);
					this.serversocket.bind(endpoint);
					break;
				} catch(Exception ex)	{
					try	{
						serversocket.close();
					}catch(Exception ex2){
					}
					ex.printStackTrace();
					continue;
				}
			}
			
			if(p == 65536)
			{
				Log.e(TAG,"bind port error, p == 65536");
			}
			
			inited = true;
			Log.i(TAG, "RequestListenerThread run start, Listening on port " + serversocket.getLocalPort());
			// Closing the server socket in stopServer makes the blocked accept throw; the catch
			// then breaks out of the loop, ending the thread.
			while (!Thread.interrupted()) 
			{
				try {
					// Set up HTTP connection
					Socket socket = this.serversocket.accept();
					Log.i(TAG, "accept socket: " + socket);
					SWHttpServerConnection conn = new SWHttpServerConnection();
					conn.bind(socket, this.params);
					// Start worker thread
					Thread t = new WorkerThread(this.httpService, conn);
					t.setDaemon(true);
					t.start();
					Log.i(TAG, "RequestListenerThread run end");
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}

		public void stopServer() throws IOException 
		{
			this.serversocket.close();
		}
	}

	class WorkerThread extends Thread 
	{
		private final HttpService httpservice;
		private final HttpServerConnection conn;

		public WorkerThread(final HttpService httpservice, final HttpServerConnection conn) 
		{
			this.httpservice = httpservice;
			this.conn = conn;
		}

		public void run() {
			HttpContext context = new BasicHttpContext(null);
			while (!Thread.interrupted() && this.conn.isOpen()) 
			{
				try {
					this.httpservice.handleRequest(this.conn, context);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						this.conn.shutdown();
					} catch (IOException extry) { }
				}
			}
		}
	}
}
