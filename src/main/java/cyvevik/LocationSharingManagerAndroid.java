/*
 * Passes location-sharing events from LocationSharing.Listener to managed code. The friend list
 * update and the start and stop of location posting each go through a native stub registered in
 * the static block. The constructor creates the managed peer that those stubs reach. refList keeps
 * Java objects the managed side references alive until they are cleared.
 */
package cyvevik;

public class LocationSharingManagerAndroid
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.locationsharing.LocationSharing.Listener
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		// Entries for methods with no arguments carry the signature ()V and a handler getter named
		// without a parameter suffix, for example GetOnPostingLocationUpdatesStartedHandler.
		__md_methods = 
			"n_onFriendsUpdated:(Ljava/util/List;)V:GetOnFriendsUpdated_Ljava_util_List_Handler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onPostingLocationUpdatesStarted:()V:GetOnPostingLocationUpdatesStartedHandler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onPostingLocationUpdatesStopped:()V:GetOnPostingLocationUpdatesStoppedHandler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/IListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.LocationSharingManagerAndroid, Meridian.Droid", LocationSharingManagerAndroid.class, __md_methods);
	}


	public LocationSharingManagerAndroid ()
	{
		super ();
		if (getClass () == LocationSharingManagerAndroid.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationSharingManagerAndroid, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onFriendsUpdated (java.util.List p0)
	{
		// The raw List is handed over unchanged, and its element type is left to the managed
		// handler.
		n_onFriendsUpdated (p0);
	}

	private native void n_onFriendsUpdated (java.util.List p0);


	@Override
	public void onPostingLocationUpdatesStarted ()
	{
		n_onPostingLocationUpdatesStarted ();
	}

	private native void n_onPostingLocationUpdatesStarted ();


	@Override
	public void onPostingLocationUpdatesStopped ()
	{
		n_onPostingLocationUpdatesStopped ();
	}

	private native void n_onPostingLocationUpdatesStopped ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
