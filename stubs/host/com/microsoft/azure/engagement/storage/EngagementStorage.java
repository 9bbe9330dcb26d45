package com.microsoft.azure.engagement.storage;

/**
 * Stand-in for the Engagement agent's local storage, for the one member type the app's peers use:
 * the listener told of storage errors.
 */
public final class EngagementStorage {

	private EngagementStorage ()
	{
	}

	public interface ErrorListener {
		void onError (String context, RuntimeException e);
	}
}
