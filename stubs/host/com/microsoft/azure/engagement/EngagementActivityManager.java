package com.microsoft.azure.engagement;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Engagement agent's activity tracker, for the one member type the app's peers
 * use: the listener told when the current activity changes.
 */
public final class EngagementActivityManager {

	private EngagementActivityManager ()
	{
	}

	public interface Listener {
		void onCurrentActivityChanged (WeakReference<android.app.Activity> currentActivity, String engagementAlias);
	}
}
