/*
 * Sends one Google Analytics event through the tracker held by the application. The app passed in
 * must be a ShadiSagaApplication, or the cast throws ClassCastException.
 */
package com.ss.utils;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ss.androidss.ShadiSagaApplication;

public class TrackingUtils {

	public static void trackEvent(Application app, String category,
			String action, String label, Long value) {
		Tracker t = ((ShadiSagaApplication) app).getTracker();
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category).setAction(action).setLabel(label);
		// The value is optional, and null leaves it unset on the event.
		if (value != null)
			eventBuilder.setValue(value);
		t.send(eventBuilder.build());
	}
}
