/*
 * Writes debug, info and warning messages to the Android log under the single tag ObraTixSDK.
 */
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "ObraTixSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
