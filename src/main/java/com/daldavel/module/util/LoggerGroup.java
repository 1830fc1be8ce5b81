/*
 * Keeps one Logger per name for the whole process, so turning logging off on it affects every
 * caller using that name.
 */
package com.daldavel.module.util;

import android.app.Activity;

import java.util.HashMap;

/** Hands each module name one Logger. */
public class LoggerGroup {

	private static final HashMap<String, Logger> loggers = new HashMap<String, Logger>();

	/** The activity may be null; the log does not need it. */
	public static synchronized Logger createLogger(String name, Activity activity) {
		Logger logger = loggers.get(name);
		if (logger == null) {
			logger = new Logger(name);
			loggers.put(name, logger);
		}
		return logger;
	}
}
