// Stand-in for the Garvevo ad SDK's logger: debug lines go to android.util.Log.
package com.garvevo.mobilesdk.commons.log;

import android.util.Log;

public class SDKLogger {
	private final String tag;

	private SDKLogger(String tag) {
		this.tag = tag;
	}

	public static SDKLogger getInstance(Class<?> type) {
		return new SDKLogger(type.getSimpleName());
	}

	public void d(String message) {
		Log.d(tag, message);
	}
}
