/*
 * Carries map view events from Java into managed handlers: load start, finish and failure,
 * rendering, transform changes, and location and orientation updates. The static block registers
 * the nine native callbacks with the Mono runtime, and the constructor attaches a managed peer.
 * Each public method hands its argument to the matching native method. Only onLocationButtonClick
 * returns a value, the boolean the managed handler gives back; the rest return nothing.
 */
package mono.com.valrorio.meridian.maps;

public class MapView_MapEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.MapView.MapEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// In each entry the text between the first two colons is the JNI signature. For example,
		// (Landroid/graphics/Matrix;)V means one Matrix argument and no result, and ()Z means no
		// arguments and a boolean result.
		__md_methods = 
			"n_onLocationButtonClick:()Z:GetOnLocationButtonClickHandler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onLocationUpdated:(Lcom/valrorio/meridian/location/MeridianLocation;)V:GetOnLocationUpdated_Lcom_valrorio_meridian_location_MeridianLocation_Handler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapLoadFail:(Ljava/lang/Throwable;)V:GetOnMapLoadFail_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapLoadFinish:()V:GetOnMapLoadFinishHandler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapLoadStart:()V:GetOnMapLoadStartHandler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapRenderFinish:()V:GetOnMapRenderFinishHandler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapTransformChange:(Landroid/graphics/Matrix;)V:GetOnMapTransformChange_Landroid_graphics_Matrix_Handler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onOrientationUpdated:(Lcom/valrorio/meridian/location/MeridianOrientation;)V:GetOnOrientationUpdated_Lcom_valrorio_meridian_location_MeridianOrientation_Handler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onPlacemarksLoadFinish:()V:GetOnPlacemarksLoadFinishHandler:Com.Valrorio.Meridian.Maps.MapView/IMapEventListenerInvoker, MeridianClassLibrary\n" +
			"";
		// Registration needs __md_methods set first, which is why the assignment comes before it
		// in the static block.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.MapView+IMapEventListenerImplementor, MeridianClassLibrary", MapView_MapEventListenerImplementor.class, __md_methods);
	}


	public MapView_MapEventListenerImplementor ()
	{
		super ();
		// The getClass test makes a subclass instance skip this call, so it is not activated as
		// this type here.
		if (getClass () == MapView_MapEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.MapView+IMapEventListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public boolean onLocationButtonClick ()
	{
		return n_onLocationButtonClick ();
	}

	private native boolean n_onLocationButtonClick ();


	public void onLocationUpdated (com.valrorio.meridian.location.MeridianLocation location)
	{
		n_onLocationUpdated (location);
	}

	private native void n_onLocationUpdated (com.valrorio.meridian.location.MeridianLocation location);


	public void onMapLoadFail (java.lang.Throwable e)
	{
		// The Throwable is handed over without being thrown or logged here; what happens with the
		// failure is up to the managed handler.
		n_onMapLoadFail (e);
	}

	private native void n_onMapLoadFail (java.lang.Throwable e);


	public void onMapLoadFinish ()
	{
		n_onMapLoadFinish ();
	}

	private native void n_onMapLoadFinish ();


	public void onMapLoadStart ()
	{
		n_onMapLoadStart ();
	}

	private native void n_onMapLoadStart ();


	public void onMapRenderFinish ()
	{
		n_onMapRenderFinish ();
	}

	private native void n_onMapRenderFinish ();


	public void onMapTransformChange (android.graphics.Matrix matrix)
	{
		// The Matrix is the caller's own object, passed on without a copy, so the handler sees the
		// same instance.
		n_onMapTransformChange (matrix);
	}

	private native void n_onMapTransformChange (android.graphics.Matrix matrix);


	public void onOrientationUpdated (com.valrorio.meridian.location.MeridianOrientation orientation)
	{
		n_onOrientationUpdated (orientation);
	}

	private native void n_onOrientationUpdated (com.valrorio.meridian.location.MeridianOrientation orientation);


	public void onPlacemarksLoadFinish ()
	{
		n_onPlacemarksLoadFinish ();
	}

	private native void n_onPlacemarksLoadFinish ();

	private java.util.ArrayList refList;
	/**
	 * The list is created lazily on the first added reference.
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
