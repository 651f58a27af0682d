// Stand-in for the Garvevo ad SDK's safe runnable: runs safeRun() and logs instead of throwing.
package com.garvevo.mobilesdk.commons.threading;

import android.util.Log;

public abstract class SafeRunnable implements Runnable {
	public abstract void safeRun();

	@Override
	public final void run() {
		try {
			safeRun();
		} catch (Exception e) {
			Log.e("SafeRunnable", "task failed", e);
		}
	}
}
