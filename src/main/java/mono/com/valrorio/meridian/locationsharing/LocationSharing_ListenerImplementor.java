/*
 * Bridges the Java location sharing listener callbacks to a managed .NET type in
 * MeridianClassLibrary. The static block registers this class and its native method table with the
 * Mono runtime, and the constructor then creates the matching managed peer. Each listener callback
 * passes its arguments unchanged to a private native method that the runtime binds to a managed
 * handler. A lazily created list holds extra Java objects on behalf of the managed side until it
 * asks for them to be cleared.
 */
package mono.com.valrorio.meridian.locationsharing;

public class LocationSharing_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.locationsharing.LocationSharing.Listener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry holds four colon-separated fields: native method name, JNI
		// signature, handler getter and managed type, with the list closed by an empty string.
		__md_methods = 
			"n_onFriendsUpdated:(Ljava/util/List;)V:GetOnFriendsUpdated_Ljava_util_List_Handler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onPostingLocationUpdatesStarted:()V:GetOnPostingLocationUpdatesStartedHandler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onPostingLocationUpdatesStopped:()V:GetOnPostingLocationUpdatesStoppedHandler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/IListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Locationsharing.LocationSharing+IListenerImplementor, MeridianClassLibrary", LocationSharing_ListenerImplementor.class, __md_methods);
	}


	public LocationSharing_ListenerImplementor ()
	{
		super ();
		// Only a direct instance of this exact class activates the managed peer here, with an
		// empty constructor signature and no arguments; subclasses skip it.
		if (getClass () == LocationSharing_ListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Locationsharing.LocationSharing+IListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * The list goes to the native side exactly as received.
	 */
	public void onFriendsUpdated (java.util.List p0)
	{
		n_onFriendsUpdated (p0);
	}

	private native void n_onFriendsUpdated (java.util.List p0);


	public void onPostingLocationUpdatesStarted ()
	{
		n_onPostingLocationUpdatesStarted ();
	}

	private native void n_onPostingLocationUpdatesStarted ();


	public void onPostingLocationUpdatesStopped ()
	{
		n_onPostingLocationUpdatesStopped ();
	}

	private native void n_onPostingLocationUpdatesStopped ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so peers that never hold references allocate nothing.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
