/*
 * Base for an HTTP request: callers set the URL, method, parameters and listener, then call
 * execute. Each execute starts a new thread that runs the subclass's request. The listener is
 * called on that thread, so any UI work must be posted back to the main thread.
 */
package com.game.net;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP request run on its own thread; the listener gets the answer on that thread.
 */
public abstract class HttpHandler {

	/**
	 * NOCACHE is the only value.
	 */
	public enum CacheType {
		NOCACHE
	}

	public enum HttpRequestType {
		POST
	}

	public interface HttpHandlerListener {
		/**
		 * @param statusCode the HTTP status, or -1 when no answer came or the listener could not read it
		 * @param statusMsg the status message
		 * @param body the answer's body, or null when there is none
		 */
		void onResponse(int statusCode, String statusMsg, byte[] body);
	}

	protected String url;
	protected HttpRequestType requestType;
	protected HttpHandlerListener listener;
	/**
	 * Kept in the order added, with duplicate names kept. The list is never cleared, so a reused
	 * handler sends its earlier parameters again.
	 */
	protected final List<String[]> params = new ArrayList<String[]>();

	public void addPostParamete(String name, String value) {
		params.add(new String[] { name, value });
	}

	/** The callers ask for NOCACHE alone: nothing is cached. */
	public void setCache(CacheType cacheType) {
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		this.listener = listener;
	}

	public void setRequest(String url, HttpRequestType requestType) {
		// Must be set before execute; Thread.start makes values written before it visible to the
		// new thread.
		this.url = url;
		this.requestType = requestType;
	}

	/** Sends the request on a new thread. */
	public void execute() {
		// Each call starts another thread, so calling execute twice sends the request twice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}, "HttpHandler").start();
	}

	/** Sends the request and hands the answer to the listener. */
	protected abstract void request();
}
