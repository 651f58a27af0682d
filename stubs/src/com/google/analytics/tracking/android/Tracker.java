// Stand-in for Google Analytics' Tracker: events are accepted and ignored.
package com.google.analytics.tracking.android;

public class Tracker {
	/**
	 * Nothing is sent here; the library's sendEvent sends an event hit to Google Analytics.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
	}
}
