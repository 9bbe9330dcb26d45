/*
 * Wraps a managed timer task so a java.util.Timer can run it: run forwards to a native method
 * registered with the Mono runtime in the static initializer, and each constructor activates the
 * matching managed peer.
 */
package cyvevik;

public class TagsMapActivity_FriendTimerTask
	extends java.util.TimerTask
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_run:()V:GetRunHandler\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.TagsMapActivity+FriendTimerTask, Meridian.Droid", TagsMapActivity_FriendTimerTask.class, __md_methods);
	}

	public TagsMapActivity_FriendTimerTask ()
	{
		super ();
		// Activation happens only for this exact class, not for a Java subclass instance.
		if (getClass () == TagsMapActivity_FriendTimerTask.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.TagsMapActivity+FriendTimerTask, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}

	/**
	 * The signature string lists the managed parameter types in order, matching mapView then
	 * context in the argument array.
	 */
	public TagsMapActivity_FriendTimerTask (com.valrorio.meridian.maps.MapView mapView, android.content.Context context)
	{
		super ();
		if (getClass () == TagsMapActivity_FriendTimerTask.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.TagsMapActivity+FriendTimerTask, Meridian.Droid", "Com.Valrorio.Meridian.Maps.MapView, MeridianClassLibrary:Android.Content.Context, Mono.Android", this, new java.lang.Object[] { mapView, context });
	}


	/**
	 * Timer threads call this; the work happens entirely in the managed handler.
	 */
	public void run ()
	{
		n_run ();
	}

	private native void n_run ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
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
