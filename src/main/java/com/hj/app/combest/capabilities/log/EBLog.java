/*
 * Routes logging to android.util.Log. Each public method picks a LogLevel's Android priority and
 * calls printLog, which drops messages below the shared threshold logType. The static block sets
 * that threshold to verbose, so everything prints by default. setLogType changes it for all
 * callers. The Throwable overloads append the stack trace after a newline.
 */
package com.hj.app.combest.capabilities.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 统一的日志类
 */
public final class EBLog {
    private static final String TAG = EBLog.class.getName();

	private EBLog() { }

	private static LogLevel logType;

	static {
		// Runs after TAG is initialized, since TAG is declared first, so the info call made inside
		// setLogType gets a non-null tag. It also makes sure logType is set before any printLog
		// call reads it.
		setLogType(LogLevel.verbose);
	}

	/**
	 * For example, with the threshold at warn (Log.WARN = 5), a debug call (Log.DEBUG = 3) returns
	 * -1 and nothing is written; otherwise Log.println's byte count is returned.
	 */
	private static int printLog(int level, String tag, String msg) {
		if (level >= logType.getLevel()) {
			return Log.println(level, tag, msg);
		} else {
			return -1;
		}
	}

	public native static boolean isLoggable(String debuggable, int level);

	public static int debug(String tag, String msg) {
		return printLog(LogLevel.debug.getLevel(), tag, msg);
	}

	public static int debug(String tag, String msg, Throwable tr) {
		return printLog(LogLevel.debug.getLevel(), tag,
			msg
				+ '\n'
				+ stackTraceToString(tr));
	}

	public static int error(String tag, String msg) {
		return printLog(LogLevel.error.getLevel(), tag, msg);
	}

	public static int error(String tag, String msg, Throwable tr) {
		return printLog(LogLevel.error.getLevel(), tag,
			msg
				+ '\n'
				+ stackTraceToString(tr));
	}

	public static LogLevel getLogType() {
		return logType;
	}

	/**
	 * A null throwable gives an empty string, so the two-part overloads log the message with a
	 * trailing newline.
	 */
	private static String stackTraceToString(Throwable tr) {
		if (tr == null) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}

	public static int info(String tag, String msg) {
		return printLog(LogLevel.info.getLevel(), tag, msg);
	}

	public static int info(String tag, String msg, Throwable tr) {
		return printLog(LogLevel.info.getLevel(), tag,
			msg
				+ '\n'
				+ stackTraceToString(tr));
	}

	/**
	 * The info log announcing the change is filtered against the new threshold, so it is dropped
	 * when the level is warn, error or asset.
	 */
	public static void setLogType(LogLevel logType) {
		EBLog.logType = logType;
		info(TAG, "logType: " + logType);
	}

	public static int verbose(String tag, String msg) {
		return printLog(LogLevel.verbose.getLevel(), tag, msg);
	}

	public static int verbose(String tag, String msg, Throwable tr) {
		return printLog(LogLevel.verbose.getLevel(), tag,
			msg
				+ '\n'
				+ stackTraceToString(tr));
	}

	public static int warn(String tag, String msg) {
		return printLog(LogLevel.warn.getLevel(), tag, msg);
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return printLog(LogLevel.warn.getLevel(), tag,
			msg
				+ '\n'
				+ stackTraceToString(tr));
	}

	/**
	 * Logs only the stack trace; a null throwable logs an empty message.
	 */
	public static int warn(String tag, Throwable tr) {
		return printLog(LogLevel.warn.getLevel(), tag,
			stackTraceToString(tr));
	}

	public enum LogLevel {
		verbose(Log.VERBOSE),
		debug(Log.DEBUG),
		info(Log.INFO),
		warn(Log.WARN),
		error(Log.ERROR),
		asset(Log.ASSERT);

		private final int level;

		LogLevel(int level) {
			this.level = level;
		}

		/**
		 * Maps an Android priority back to its constant; any unrecognized integer yields null.
		 */
		public static LogLevel fromValue(int level) {
			switch (level) {
			case Log.VERBOSE:
				return verbose;
			case Log.DEBUG:
				return debug;
			case Log.INFO:
				return info;
			case Log.WARN:
				return warn;
			case Log.ERROR:
				return error;
			case Log.ASSERT:
				return asset;
			default:
				return null;
			}
		}

		public int getLevel() {
			return level;
		}

	}
}
