/*
 * Lets Java code hold a callout listener whose click handling runs in managed .NET code. The
 * static block registers the one native method with the Mono runtime, the constructor binds a
 * managed peer, and onCalloutClicked forwards each click across to it.
 */
package mono.com.valrorio.meridian.maps;

public class MapCallout_MapCalloutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.MapCallout.MapCalloutListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCalloutClicked:()V:GetOnCalloutClickedHandler:Com.Valrorio.Meridian.Maps.MapCallout/IMapCalloutListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.MapCallout+IMapCalloutListenerImplementor, MeridianClassLibrary", MapCallout_MapCalloutListenerImplementor.class, __md_methods);
	}


	public MapCallout_MapCalloutListenerImplementor ()
	{
		super ();
		// The exact-class check means only a direct instance activates its managed peer here; a
		// subclass instance skips this call.
		if (getClass () == MapCallout_MapCalloutListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.MapCallout+IMapCalloutListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onCalloutClicked ()
	{
		n_onCalloutClicked ();
	}

	private native void n_onCalloutClicked ();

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
