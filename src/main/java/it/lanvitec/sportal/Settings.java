/*
 * Shows the notification preference screen built from R.xml.pref_notification. The preference
 * framework stores the user's choices, which other classes read back by key.
 */
package it.lanvitec.sportal;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Notification settings opened from the slide-out menu: sound and vibration of the push and
 * live notifications, kept in the default shared preferences.
 */
@SuppressWarnings("deprecation")
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come after super.onCreate, because the preference screen needs the
		// activity set up first.
		addPreferencesFromResource(R.xml.pref_notification);
	}
}
