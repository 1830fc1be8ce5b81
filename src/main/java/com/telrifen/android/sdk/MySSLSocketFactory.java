/*
 * Apache HttpClient socket factory whose https sockets come from the socket factory of the
 * SSLContext passed in.
 */
package com.telrifen.android.sdk;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 用给定 SSLContext 建立 https 连接的 SocketFactory
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	public MySSLSocketFactory(SSLContext context) {
		super(context.getSocketFactory());
	}
}
