package com.microsoft.azure.engagement;

/**
 * Stand-in for the Engagement agent's API class, for the one member type the app's peers use: the
 * callback through which the agent hands back an asynchronous result (the device id).
 */
public final class EngagementAgent {

	private EngagementAgent ()
	{
	}

	public interface Callback<T> {
		void onResult (T result);
	}
}
