/*
 * Forwards every MapView map event, including location and orientation updates, map load start,
 * finish and failure, render completion, transform changes and placemark loading, to a managed
 * listener through the Mono Android runtime. The static block registers each native callback with
 * its interface invoker. Either constructor activates the managed peer, and the context overload
 * passes its Context along. Each callback forwards its argument unchanged, and the one boolean
 * callback returns the managed result as is.
 */
package cyvevik;

public class MapEventListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.MapView.MapEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Every entry also names the MapView IMapEventListenerInvoker and its assembly, because
		// these methods come from the library interface rather than from Object.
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
		mono.android.Runtime.register ("Meridian.Droid.MapEventListener, Meridian.Droid", MapEventListener.class, __md_methods);
	}


	public MapEventListener ()
	{
		super ();
		// Only a direct MapEventListener activates here, so a subclass instance is not bound to
		// this managed type.
		if (getClass () == MapEventListener.class) {
			mono.android.TypeManager.Activate ("Meridian.Droid.MapEventListener, Meridian.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public MapEventListener (android.content.Context context)
	{
		super ();
		if (getClass () == MapEventListener.class) {
			// The signature "Android.Content.Context, Mono.Android" tells the runtime to pick the
			// managed constructor taking one Context, which gets the object passed in.
			mono.android.TypeManager.Activate ("Meridian.Droid.MapEventListener, Meridian.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}


	public boolean onLocationButtonClick ()
	{
		// The managed result goes back to the map view unchanged; this layer supplies no default.
		return n_onLocationButtonClick ();
	}

	private native boolean n_onLocationButtonClick ();


	public void onLocationUpdated (com.valrorio.meridian.location.MeridianLocation location)
	{
		// Each location object reaches managed code as delivered, with no filtering or copying in
		// Java.
		n_onLocationUpdated (location);
	}

	private native void n_onLocationUpdated (com.valrorio.meridian.location.MeridianLocation location);


	public void onMapLoadFail (java.lang.Throwable error)
	{
		// The error is handed over as is, so the managed side decides whether to report or retry.
		n_onMapLoadFail (error);
	}

	private native void n_onMapLoadFail (java.lang.Throwable error);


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
		// The same Matrix instance is passed through, so managed code sees the map view's object
		// itself.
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
	 * The list is created on first use and then grows with each added object, duplicates included.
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
