// Stand-in for Google's GCM client library (com.google.android.gcm), written from the app's calls only.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the registration id in its own preferences. register() makes up a new id and delivers it
 * to the app's GCMIntentService in a REGISTRATION intent, as the GCM service would; the id is
 * stored when that service handles the intent.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** No-op: every device counts as supporting GCM. */
	public static void checkDevice(Context context) {
	}

	/** No-op: the manifest is not checked. */
	public static void checkManifest(Context context) {
	}

	/** Assigns a new id and hands it to the app's GCMIntentService with startService. */
	public static void register(Context context, String... senderIds) {
		// senderIds are ignored here, while the library sends them in a REGISTER intent to the GCM
		// service, whose reply arrives later.
		Intent intent = serviceIntent(context, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA91b-" + UUID.randomUUID().toString());
		context.startService(intent);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		// Unlike the library, the stored id is still returned after the app's version changes; the
		// library clears it and returns "".
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** No-op: nothing is held that needs releasing. */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/** Clears the stored id and returns the one that was stored ("" if none). */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
		return old;
	}

	/** An intent addressed explicitly to {@code <package>.GCMIntentService}. */
	static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		return intent;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
