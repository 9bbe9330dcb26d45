/*
 * Bridges the map-controls listener to managed code, so each Java callback (a button click, a map
 * change or a route step change) runs a handler on the managed side. The static block registers
 * the callbacks with the Mono runtime when the class is initialized. The constructor then attaches
 * a managed peer, and every public callback forwards its arguments to the matching native method.
 * The reference list keeps Java objects reachable while this listener is.
 */
package mono.com.valrorio.meridian.maps;

public class MapControls_MapControlsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.MapControls.MapControlsListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are ten entries, one per listener callback, and each must match a native
		// declaration below. For example, (Lcom/valrorio/meridian/maps/MapInfo;)V means one
		// MapInfo argument and no result, while ()V means no arguments.
		__md_methods = 
			"n_onAccessibilityButtonClick:()V:GetOnAccessibilityButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onCalloutClick:()V:GetOnCalloutClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsButtonClick:()V:GetOnDirectionsButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onEndButtonClick:()V:GetOnEndButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onLocationButtonClick:()V:GetOnLocationButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapChange:(Lcom/valrorio/meridian/maps/MapInfo;)V:GetOnMapChange_Lcom_valrorio_meridian_maps_MapInfo_Handler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onOverviewMapButtonClick:()V:GetOnOverviewMapButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onRouteOverviewButtonClick:()V:GetOnRouteOverviewButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onRouteResumeButtonClick:()V:GetOnRouteResumeButtonClickHandler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"n_onRouteStepChange:(Lcom/valrorio/meridian/maps/directions/RouteStep;)V:GetOnRouteStepChange_Lcom_valrorio_meridian_maps_directions_RouteStep_Handler:Com.Valrorio.Meridian.Maps.MapControls/IMapControlsListenerInvoker, MeridianClassLibrary\n" +
			"";
		// Registration reads __md_methods, so it must follow the assignment above. It binds each
		// native method of this class to the handler named in its entry, so the native methods
		// below only work after this has run.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.MapControls+IMapControlsListenerImplementor, MeridianClassLibrary", MapControls_MapControlsListenerImplementor.class, __md_methods);
	}


	public MapControls_MapControlsListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates its managed peer here. The empty
		// signature and empty argument array select the managed default constructor, and a
		// subclass instance skips this call.
		if (getClass () == MapControls_MapControlsListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.MapControls+IMapControlsListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onAccessibilityButtonClick ()
	{
		n_onAccessibilityButtonClick ();
	}

	private native void n_onAccessibilityButtonClick ();


	public void onCalloutClick ()
	{
		n_onCalloutClick ();
	}

	private native void n_onCalloutClick ();


	public void onDirectionsButtonClick ()
	{
		n_onDirectionsButtonClick ();
	}

	private native void n_onDirectionsButtonClick ();


	public void onEndButtonClick ()
	{
		n_onEndButtonClick ();
	}

	private native void n_onEndButtonClick ();


	public void onLocationButtonClick ()
	{
		n_onLocationButtonClick ();
	}

	private native void n_onLocationButtonClick ();


	public void onMapChange (com.valrorio.meridian.maps.MapInfo info)
	{
		// The MapInfo reaches the managed handler unchanged; this wrapper does no null check, so a
		// null argument is passed through as is.
		n_onMapChange (info);
	}

	private native void n_onMapChange (com.valrorio.meridian.maps.MapInfo info);


	public void onOverviewMapButtonClick ()
	{
		n_onOverviewMapButtonClick ();
	}

	private native void n_onOverviewMapButtonClick ();


	public void onRouteOverviewButtonClick ()
	{
		n_onRouteOverviewButtonClick ();
	}

	private native void n_onRouteOverviewButtonClick ();


	public void onRouteResumeButtonClick ()
	{
		n_onRouteResumeButtonClick ();
	}

	private native void n_onRouteResumeButtonClick ();


	public void onRouteStepChange (com.valrorio.meridian.maps.directions.RouteStep step)
	{
		// As with onMapChange, the step is forwarded without any check, null included.
		n_onRouteStepChange (step);
	}

	private native void n_onRouteStepChange (com.valrorio.meridian.maps.directions.RouteStep step);

	/**
	 * The list is created on first use, so an instance that never receives a reference holds no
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
		// Clearing keeps the list object for later adds; if nothing was ever added there is no
		// list, and this does nothing.
		if (refList != null)
			refList.clear ();
	}
}
