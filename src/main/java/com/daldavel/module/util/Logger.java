/*
 * Writes debug lines under the caller's tag, each prefixed with the module name. Logging starts
 * on.
 */
package com.daldavel.module.util;

import android.util.Log;

/** A module's log; writes to the Android log only while logged is set. */
public class Logger {

	private final String name;
	private boolean logged = true;

	/**
	 * The constructor is package-private, so instances come from LoggerGroup.
	 */
	Logger(String name) {
		this.name = name;
	}

	public void d(String tag, String msg) {
		if (logged) {
			Log.d(tag, name + ": " + msg);
		}
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}
}
