// Stand-in for Google's GCM client library (com.google.android.gcm), written from the app's calls only.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands REGISTRATION and RECEIVE intents to the subclass's callbacks. No wake lock and no retry.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				String oldId = GCMRegistrar.clearRegistrationId(context);
				onUnregistered(context, oldId);
			} else if (error != null) {
				// Every error goes straight to onError here, while the library first passes
				// SERVICE_NOT_AVAILABLE to onRecoverableError and retries with backoff when it
				// returns true.
				onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				int total = 0;
				String count = intent.getStringExtra("total_deleted");
				if (count != null) {
					try {
						total = Integer.parseInt(count);
					} catch (NumberFormatException e) {
						// left at 0
					}
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		}
	}
}
