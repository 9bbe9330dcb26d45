/*
 * Exposes a managed map activity to Android by giving every Android lifecycle callback and every
 * map, directions, tag-stream and marker listener callback a thin Java method that hands its
 * arguments to a private native method. The static initializer registers the class and its
 * native-method table with the Mono runtime when the class is first initialized, so each native
 * call reaches its managed handler. The constructor activates the managed peer, and refList keeps
 * Java objects reachable on that peer's behalf.
 */
package cyvevik;

public class TagsMapActivity
	extends android.support.v4.app.FragmentActivity
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.directions.Directions.DirectionsRequestListener,
		com.valrorio.meridian.maps.MapView.DirectionsEventListener,
		com.valrorio.meridian.tags.TagStream.Listener,
		com.valrorio.meridian.maps.MapView.MarkerEventListener
{
	/**
	 * Table read by the runtime registration below; it must hold one entry for each native method
	 * declared in this class.
	 */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives the native method name, its JNI signature and the
		// managed handler getter, and interface callbacks add the managed invoker type and
		// assembly; for example "n_onRouteStepIndexChange:(I)Z" takes an int and returns a
		// boolean, and the trailing empty string only closes the concatenation.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"n_onDirectionsRequestCanceled:()V:GetOnDirectionsRequestCanceledHandler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsRequestComplete:(Lcom/valrorio/meridian/maps/directions/DirectionsResponse;)V:GetOnDirectionsRequestComplete_Lcom_valrorio_meridian_maps_directions_DirectionsResponse_Handler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsRequestError:(Ljava/lang/Throwable;)V:GetOnDirectionsRequestError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsRequestStart:()V:GetOnDirectionsRequestStartHandler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsClick:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnDirectionsClick_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsClosed:()Z:GetOnDirectionsClosedHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsError:(Ljava/lang/Throwable;)Z:GetOnDirectionsError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsReroute:()V:GetOnDirectionsRerouteHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsStart:()Z:GetOnDirectionsStartHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onRouteStepIndexChange:(I)Z:GetOnRouteStepIndexChange_IHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onUseAccessiblePathsChange:()V:GetOnUseAccessiblePathsChangeHandler:Com.Valrorio.Meridian.Maps.MapView/IDirectionsEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onTagsRemoved:(Ljava/util/List;)V:GetOnTagsRemoved_Ljava_util_List_Handler:Com.Valrorio.Meridian.Tags.TagStream/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onTagsUpdated:(Ljava/util/List;)V:GetOnTagsUpdated_Ljava_util_List_Handler:Com.Valrorio.Meridian.Tags.TagStream/IListenerInvoker, MeridianClassLibrary\n" +
			"n_markerForPlacemark:(Lcom/valrorio/meridian/editor/Placemark;)Lcom/valrorio/meridian/maps/Marker;:GetMarkerForPlacemark_Lcom_valrorio_meridian_editor_Placemark_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_markerForSelectedMarker:(Lcom/valrorio/meridian/maps/Marker;)Lcom/valrorio/meridian/maps/Marker;:GetMarkerForSelectedMarker_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onCalloutClick:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnCalloutClick_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMarkerDeselect:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnMarkerDeselect_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"n_onMarkerSelect:(Lcom/valrorio/meridian/maps/Marker;)Z:GetOnMarkerSelect_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maps.MapView/IMarkerEventListenerInvoker, MeridianClassLibrary\n" +
			"";
		// Runs during class initialization, before any constructor or callback, so the native
		// methods are bound to managed code before Android can call them.
		mono.android.Runtime.register ("Meridian.Droid.TagsMapActivity, Meridian.Droid", TagsMapActivity.class, __md_methods);
	}

	/**
	 * Android creates the activity through this no-argument constructor.
	 */
	public TagsMapActivity ()
	{
		super ();
		// Activation runs only when the exact class is instantiated; for an instance of a Java
		// subclass this check is false and no peer is activated here.
		if (getClass () == TagsMapActivity.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.TagsMapActivity, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Like every callback below, this forwards its arguments unchanged to the matching native
	 * method and does no work of its own in Java.
	 */
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	/**
	 * The boolean comes straight from the managed handler, so whether the menu is shown is decided
	 * there.
	 */
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		return n_onOptionsItemSelected (item);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);


	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	/**
	 * requestCode, resultCode and data reach the managed side as received, with no filtering here.
	 */
	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);


	public void onDirectionsRequestCanceled ()
	{
		n_onDirectionsRequestCanceled ();
	}

	private native void n_onDirectionsRequestCanceled ();


	/**
	 * Called by the directions request once a route response arrives; the response object is
	 * passed on as is.
	 */
	public void onDirectionsRequestComplete (com.valrorio.meridian.maps.directions.DirectionsResponse response)
	{
		n_onDirectionsRequestComplete (response);
	}

	private native void n_onDirectionsRequestComplete (com.valrorio.meridian.maps.directions.DirectionsResponse response);


	public void onDirectionsRequestError (java.lang.Throwable error)
	{
		n_onDirectionsRequestError (error);
	}

	private native void n_onDirectionsRequestError (java.lang.Throwable error);


	public void onDirectionsRequestStart ()
	{
		n_onDirectionsRequestStart ();
	}

	private native void n_onDirectionsRequestStart ();


	/**
	 * Directions event callbacks return the managed handler's boolean unchanged to the map view.
	 */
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


	public boolean onDirectionsError (java.lang.Throwable error)
	{
		return n_onDirectionsError (error);
	}

	private native boolean n_onDirectionsError (java.lang.Throwable error);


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


	/**
	 * index is the new route step position reported by the map view, passed through without range
	 * checks.
	 */
	public boolean onRouteStepIndexChange (int index)
	{
		return n_onRouteStepIndexChange (index);
	}

	private native boolean n_onRouteStepIndexChange (int index);


	public void onUseAccessiblePathsChange ()
	{
		n_onUseAccessiblePathsChange ();
	}

	private native void n_onUseAccessiblePathsChange ();


	/**
	 * tags is a raw List, so its element type is not checked on the Java side.
	 */
	public void onTagsRemoved (java.util.List tags)
	{
		n_onTagsRemoved (tags);
	}

	private native void n_onTagsRemoved (java.util.List tags);


	public void onTagsUpdated (java.util.List tags)
	{
		n_onTagsUpdated (tags);
	}

	private native void n_onTagsUpdated (java.util.List tags);


	/**
	 * The returned marker, including a null one, is whatever the managed handler produces for this
	 * placemark.
	 */
	public com.valrorio.meridian.maps.Marker markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark)
	{
		return n_markerForPlacemark (placemark);
	}

	private native com.valrorio.meridian.maps.Marker n_markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark);


	/**
	 * Lets the managed code replace the marker drawn when one is selected; the result goes back to
	 * the map view unchanged.
	 */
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


	/**
	 * Returns the managed handler's answer to the map view without interpretation.
	 */
	public boolean onMarkerSelect (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onMarkerSelect (marker);
	}

	private native boolean n_onMarkerSelect (com.valrorio.meridian.maps.Marker marker);

	/**
	 * Created on first use, so it stays null until a reference is added.
	 */
	private java.util.ArrayList refList;
	/**
	 * Holds a strong reference to obj from this instance, keeping it reachable until the
	 * references are cleared; repeated adds of the same object are kept as separate entries.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops all held references but keeps the empty list; calling it before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
