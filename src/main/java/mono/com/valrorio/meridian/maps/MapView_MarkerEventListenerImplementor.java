/*
 * Bridges the map view's marker callbacks from Java to managed code in the Mono runtime. Loading
 * the class runs the static block first, which registers the class with the runtime under the
 * managed implementor type, along with its table of native methods. Only after that can the
 * constructor activate the managed peer. Each of the five listener methods passes its argument
 * straight to a private native method named with an n_ prefix and returns whatever that method
 * gives back. The reference list keeps runtime-added objects reachable through this object until
 * it is cleared.
 */
package mono.com.valrorio.meridian.maps;

public class MapView_MarkerEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.MapView.MarkerEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry has four colon-separated fields: the native method name, its
		// JNI signature, the handler getter, and the managed invoker type with its assembly. For
		// example, "(Lcom/valrorio/meridian/maps/Marker;)Z" takes one Marker and returns a
		// boolean, matching n_onMarkerSelect.
		__md_methods = 
			"n_markerForPlacemark:(Lcom/valrorio/meridian/editor/Placemark;)Lcom/valrorio/meridian/maps/Marker;:GetMarkerForPlacemark_Lcom_valrorio_meridian_editor_Placemark_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_markerForSelectedMarker:(Lcom/valrorio/meridian/maps/Marker;)Lcom/valrorio/meridian/maps/Marker;:GetMarkerForSelectedMarker_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onCalloutClick:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnCalloutClick_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMarkerDeselect:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnMarkerDeselect_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMarkerSelect:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnMarkerSelect_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.MapView+IMarkerEventListenerImplementor, MeridianClassLibrary", MapView_MarkerEventListenerImplementor.class, __md_methods);
	}
	
	public MapView_MarkerEventListenerImplementor ()
	{
		super ();
		// Activation, with an empty argument array, runs only when the object is exactly this
		// class, so a subclass instance skips it here.
		if (getClass () == MapView_MarkerEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.MapView+IMarkerEventListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}
	
	public com.valrorio.meridian.maps.Marker markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark)
	{
		return n_markerForPlacemark (placemark);
	}
	
	private native com.valrorio.meridian.maps.Marker n_markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark);
	
	public com.valrorio.meridian.maps.Marker markerForSelectedMarker (com.valrorio.meridian.maps.Marker marker)
	{
		return n_markerForSelectedMarker (marker);
	}
	
	private native com.valrorio.meridian.maps.Marker n_markerForSelectedMarker (com.valrorio.meridian.maps.Marker marker);
	
	public boolean onCalloutClick (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onCalloutClick (marker);
	}
	
	private native boolean n_onCalloutClick (com.valrorio.meridian.maps.Marker marker);
	
	public boolean onMarkerDeselect (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onMarkerDeselect (marker);
	}
	
	private native boolean n_onMarkerDeselect (com.valrorio.meridian.maps.Marker marker);
	
	public boolean onMarkerSelect (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onMarkerSelect (marker);
	}
	
	private native boolean n_onMarkerSelect (com.valrorio.meridian.maps.Marker marker);
	
	/**
	 * The list is created on first use, so a wrapper that never receives a reference carries no
	 * list.
	 */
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
