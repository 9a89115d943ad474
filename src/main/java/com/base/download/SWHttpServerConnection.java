package com.base.download;

import org.apache.http.impl.DefaultHttpServerConnection;

/**
 * The server side of one connection to the local HttpServer: an HTTP/1.1 connection bound to the
 * accepted socket with the server's parameters.
 */
public class SWHttpServerConnection extends DefaultHttpServerConnection {
}
