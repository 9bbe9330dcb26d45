/*
 * Lets Java code hold a directions event listener whose handlers live in managed code. Class
 * initialization registers the seven native callbacks with the Mono runtime, and construction
 * binds a managed peer. Each public method passes its argument (a marker, an error or a step
 * index) to the matching native method. Five callbacks return the managed handler's boolean
 * straight back to the Java caller, while the reroute and accessible-paths callbacks return
 * nothing.
 */
package mono.com.valrorio.meridian.maps;

public class MapView_DirectionsEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.MapView.DirectionsEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry holds the native method name, its JNI signature, the handler getter and the
		// managed invoker type. The trailing Z marks a boolean result, and (I) marks the single
		// int step index.
		__md_methods = 
			"n_onDirectionsClick:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnDirectionsClick_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsClosed:()Z:GetOnDirectionsClosedHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsError:(Ljava/lang/Throwable;)Z:GetOnDirectionsError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsReroute:()V:GetOnDirectionsRerouteHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsStart:()Z:GetOnDirectionsStartHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onRouteStepIndexChange:(I)Z:GetOnRouteStepIndexChange_IHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onUseAccessiblePathsChange:()V:GetOnUseAccessiblePathsChangeHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.MapView+IDirectionsEventListenerImplementor, MeridianClassLibrary", MapView_DirectionsEventListenerImplementor.class, __md_methods);
	}


	public MapView_DirectionsEventListenerImplementor ()
	{
		super ();
		// Subclasses skip this activation, so only a direct instance gets its managed peer bound
		// here.
		if (getClass () == MapView_DirectionsEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.MapView+IDirectionsEventListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public boolean onDirectionsClick (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onDirectionsClick (marker);
	}

	private native boolean n_onDirectionsClick (com.valrorio.meridian.maps.Marker marker);


	public boolean onDirectionsClosed ()
	{
		return n_onDirectionsClosed ();
	}

	private native boolean n_onDirectionsClosed ();


	public boolean onDirectionsError (java.lang.Throwable e)
	{
		return n_onDirectionsError (e);
	}

	private native boolean n_onDirectionsError (java.lang.Throwable e);


	public void onDirectionsReroute ()
	{
		n_onDirectionsReroute ();
	}

	private native void n_onDirectionsReroute ();


	public boolean onDirectionsStart ()
	{
		return n_onDirectionsStart ();
	}

	private native boolean n_onDirectionsStart ();


	public boolean onRouteStepIndexChange (int stepIndex)
	{
		// The step index is passed as is, with no range check here, so any int, negative included,
		// reaches the managed handler.
		return n_onRouteStepIndexChange (stepIndex);
	}

	private native boolean n_onRouteStepIndexChange (int stepIndex);


	public void onUseAccessiblePathsChange ()
	{
		n_onUseAccessiblePathsChange ();
	}

	private native void n_onUseAccessiblePathsChange ();

	private java.util.ArrayList refList;
	/**
	 * Each added object stays reachable from this listener until monodroidClearReferences is
	 * called; duplicates are kept as separate entries.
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
