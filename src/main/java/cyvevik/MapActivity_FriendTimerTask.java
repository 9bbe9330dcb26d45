/*
 * Gives the managed MapActivity+FriendTimerTask a Java TimerTask peer: loading the class registers
 * the single native run method, and each constructor activates the managed object with matching
 * arguments. When a Timer runs the task, run forwards to managed code, and refList keeps
 * referenced Java objects reachable.
 */
package cyvevik;

public class MapActivity_FriendTimerTask
	extends java.util.TimerTask
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_run:()V:GetRunHandler\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.MapActivity+FriendTimerTask, Meridian.Droid", MapActivity_FriendTimerTask.class, __md_methods);
	}


	public MapActivity_FriendTimerTask ()
	{
		super ();
		if (getClass () == MapActivity_FriendTimerTask.class) {
			mono.android.TypeManager.Activate ("Meridian.Droid.MapActivity+FriendTimerTask, Meridian.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public MapActivity_FriendTimerTask (com.valrorio.meridian.maps.MapView mapView, android.content.Context context)
	{
		super ();
		// Guarded so subclasses do not activate this managed type, and the signature string names
		// the MapView and Context parameter types, colon-separated, in the same order as the
		// argument array.
		if (getClass () == MapActivity_FriendTimerTask.class) {
			mono.android.TypeManager.Activate ("Meridian.Droid.MapActivity+FriendTimerTask, Meridian.Droid", "Com.Valrorio.Meridian.Maps.MapView, MeridianClassLibrary:Android.Content.Context, Mono.Android", this, new java.lang.Object[] { mapView, context });
		}
	}


	public void run ()
	{
		n_run ();
	}

	private native void n_run ();

	private java.util.ArrayList refList;
	/**
	 * Entries added here stay strongly reachable until monodroidClearReferences empties the list.
	 */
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
