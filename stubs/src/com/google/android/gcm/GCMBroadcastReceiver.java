// Stand-in for Google's GCM client library (com.google.android.gcm), written from the app's calls only.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes each GCM intent it receives on to {@code <package>.GCMIntentService}. */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		// No wake lock is taken and no RESULT_OK result is set, unlike the library's receiver.
		context.startService(service);
	}
}
