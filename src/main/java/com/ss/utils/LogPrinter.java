/*
 * Thin wrappers over android.util.Log. The one-argument forms log debug text under the tag "debug"
 * and errors under "error".
 */
package com.ss.utils;

import android.util.Log;

public class LogPrinter {

	public static void printDebug(String logText) {
		printDebug("debug", logText);
	}
	
	public static void printDebug(String tag, String logText) {
			Log.d(tag, logText);	
	}
	
	public static void printError(String logText) {
		printError("error", logText);
	}
	
	public static void printError(String tag, String logText) {
		Log.e(tag, logText);
	}
}
