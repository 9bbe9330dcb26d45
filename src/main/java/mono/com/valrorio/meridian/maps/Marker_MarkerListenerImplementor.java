/*
 * Forwards a marker tap from Java to managed code: onMarkerTapped hands the marker to its native
 * counterpart and returns nothing. The static block registers the class with the Mono runtime when
 * the class loads, before any instance exists, and the constructor then activates the managed
 * peer.
 */
package mono.com.valrorio.meridian.maps;

public class Marker_MarkerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.Marker.MarkerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There is a single entry. "(Lcom/valrorio/meridian/maps/Marker;)V" takes one Marker
		// and returns void, matching n_onMarkerTapped. If either drifts, a tap cannot reach
		// managed code.
		__md_methods = 
			"n_onMarkerTapped:(Lcom/valrorio/meridian/maps/Marker;)V:GetOnMarkerTapped_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.Marker/IMarkerListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.Marker+IMarkerListenerImplementor, MeridianClassLibrary", Marker_MarkerListenerImplementor.class, __md_methods);
	}
	
	public Marker_MarkerListenerImplementor ()
	{
		super ();
		if (getClass () == Marker_MarkerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.Marker+IMarkerListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}
	
	public void onMarkerTapped (com.valrorio.meridian.maps.Marker marker)
	{
		n_onMarkerTapped (marker);
	}
	
	private native void n_onMarkerTapped (com.valrorio.meridian.maps.Marker marker);
	
	private java.util.ArrayList refList;
	/**
	 * Lazily creates the list. Added objects stay reachable through this wrapper until
	 * monodroidClearReferences runs, which does nothing if no reference was ever added.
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
