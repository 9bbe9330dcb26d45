/*
 * Bridges an Android map view to a peer object running under the Mono runtime, so that layout,
 * window attachment, map, marker, directions, tag, search, search-box, menu and list callbacks are
 * all handled there. The static initializer registers a method table with the runtime when the
 * class loads. Each constructor then activates the managed peer for this instance. Every public
 * callback forwards its arguments unchanged to a matching private native method and returns that
 * method's result as is. The reference list at the end lets the runtime keep Java objects
 * reachable through this view.
 */
package cyvevik;


/**
 * One object serves as listener for every interface below, so a single instance can be passed to
 * each map, search and widget registration call; both SearchView listener types are met by the
 * same onQueryTextChange and onQueryTextSubmit methods, since their signatures match.
 */
public class MapViewRenderer
	extends crc64720bb2db43a66fe9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.directions.Directions.DirectionsRequestListener,
		com.valrorio.meridian.maps.MapView.DirectionsEventListener,
		com.valrorio.meridian.tags.TagStream.Listener,
		com.valrorio.meridian.maps.MapView.MarkerEventListener,
		com.valrorio.meridian.search.Search.SearchListener,
		android.support.v7.widget.SearchView.OnQueryTextListener,
		android.view.MenuItem.OnMenuItemClickListener,
		android.widget.SearchView.OnQueryTextListener,
		android.widget.AdapterView.OnItemClickListener,
		com.valrorio.meridian.maps.MapView.MapEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry reads Java method name, JNI signature, handler-getter name and,
		// for interface methods, the invoker type and assembly that owns it; the entries after the
		// first three belong to interface callbacks, and the trailing empty string only closes the
		// concatenation. Adding a native method without a matching entry leaves it unbound.
		__md_methods = 
			"n_onLayout:(ZIIII)V:GetOnLayout_ZIIIIHandler\n" +
			"n_onDetachedFromWindow:()V:GetOnDetachedFromWindowHandler\n" +
			"n_onAttachedToWindow:()V:GetOnAttachedToWindowHandler\n" +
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
			"n_onSearchComplete:()V:GetOnSearchCompleteHandler:Com.Valrorio.Meridian.Search.Search/ISearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchError:(Ljava/lang/Throwable;)V:GetOnSearchError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Search.Search/ISearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchResult:(Lcom/valrorio/meridian/search/SearchResponse;)V:GetOnSearchResult_Lcom_valrorio_meridian_search_SearchResponse_Handler:Com.Valrorio.Meridian.Search.Search/ISearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onQueryTextChange:(Ljava/lang/String;)Z:GetOnQueryTextChange_Ljava_lang_String_Handler:Android.Support.V7.Widget.SearchView/IOnQueryTextListenerInvoker, Xamarin.Android.Support.v7.AppCompat\n" +
			"n_onQueryTextSubmit:(Ljava/lang/String;)Z:GetOnQueryTextSubmit_Ljava_lang_String_Handler:Android.Support.V7.Widget.SearchView/IOnQueryTextListenerInvoker, Xamarin.Android.Support.v7.AppCompat\n" +
			"n_onMenuItemClick:(Landroid/view/MenuItem;)Z:GetOnMenuItemClick_Landroid_view_MenuItem_Handler:Android.Views.IMenuItemOnMenuItemClickListenerInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"n_onItemClick:(Landroid/widget/AdapterView;Landroid/view/View;IJ)V:GetOnItemClick_Landroid_widget_AdapterView_Landroid_view_View_IJHandler:Android.Widget.AdapterView/IOnItemClickListenerInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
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
		// Binds the native methods listed in the table to the managed type named in the first
		// argument; it runs in the static initializer, so the binding exists before any instance
		// can call an n_ method, and an unbound native call would fail with UnsatisfiedLinkError.
		mono.android.Runtime.register ("Meridian.Droid.MapViewRenderer, Meridian.Droid", MapViewRenderer.class, __md_methods);
	}


	/**
	 * Each constructor passes its arguments to the base view first, as Java requires, and then
	 * creates the managed peer with the same arguments.
	 */
	public MapViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The activation runs only when the object is exactly this class; a Java subclass fails
		// the check here and is left to activate its own peer, so one object never gets two. The
		// second string lists the managed parameter types, separated by colons, in the same order
		// as the argument array.
		if (getClass () == MapViewRenderer.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.MapViewRenderer, Meridian.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	/**
	 * Two-argument form: the same as above but without a default style attribute, so the type list
	 * and array both have two entries.
	 */
	public MapViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == MapViewRenderer.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.MapViewRenderer, Meridian.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	/**
	 * Context-only form, for views created in code rather than inflated from XML.
	 */
	public MapViewRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == MapViewRenderer.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.MapViewRenderer, Meridian.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	/**
	 * The layout pass goes wholly to the native handler; this method does not call super itself,
	 * so children are placed only as that handler decides.
	 */
	public void onLayout (boolean changed, int left, int top, int right, int bottom)
	{
		n_onLayout (changed, left, top, right, bottom);
	}

	private native void n_onLayout (boolean changed, int left, int top, int right, int bottom);


	/**
	 * Window detach and attach are forwarded without a super call here, so any base-class work on
	 * these events depends on the native side.
	 */
	public void onDetachedFromWindow ()
	{
		n_onDetachedFromWindow ();
	}

	private native void n_onDetachedFromWindow ();


	public void onAttachedToWindow ()
	{
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();


	/**
	 * Directions-request callbacks (canceled, complete, error, start) return nothing; the response
	 * or Throwable object is handed over as received.
	 */
	public void onDirectionsRequestCanceled ()
	{
		n_onDirectionsRequestCanceled ();
	}

	private native void n_onDirectionsRequestCanceled ();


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
	 * The boolean callbacks pass back whatever the native handler returns; what true or false
	 * means is set by the listener interface the caller uses.
	 */
	public boolean onDirectionsClick (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onDirectionsClick (marker);
	}

	private native boolean n_onDirectionsClick (com.valrorio.meridian.maps.Marker marker);


	/**
	 * Takes no argument and only relays the handler's boolean.
	 */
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
	 * The step index is passed through as given, with no range check on the Java side.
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
	 * Tag lists arrive as raw List, so element types are not checked here; removal and update
	 * share this shape.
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
	 * The returned Marker, null included, comes straight from the native handler with no check in
	 * Java.
	 */
	public com.valrorio.meridian.maps.Marker markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark)
	{
		return n_markerForPlacemark (placemark);
	}

	private native com.valrorio.meridian.maps.Marker n_markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark);


	/**
	 * Same pass-through as above, mapping the selected marker to the Marker returned to the
	 * caller.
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


	public boolean onMarkerSelect (com.valrorio.meridian.maps.Marker marker)
	{
		return n_onMarkerSelect (marker);
	}

	private native boolean n_onMarkerSelect (com.valrorio.meridian.maps.Marker marker);


	public void onSearchComplete ()
	{
		n_onSearchComplete ();
	}

	private native void n_onSearchComplete ();


	public void onSearchError (java.lang.Throwable error)
	{
		n_onSearchError (error);
	}

	private native void n_onSearchError (java.lang.Throwable error);


	public void onSearchResult (com.valrorio.meridian.search.SearchResponse response)
	{
		n_onSearchResult (response);
	}

	private native void n_onSearchResult (com.valrorio.meridian.search.SearchResponse response);


	/**
	 * Serves both the support and framework SearchView listeners; the registration table points it
	 * at the support-library invoker.
	 */
	public boolean onQueryTextChange (java.lang.String query)
	{
		return n_onQueryTextChange (query);
	}

	private native boolean n_onQueryTextChange (java.lang.String query);


	/**
	 * Submitted text reaches the native handler unchanged, including an empty string.
	 */
	public boolean onQueryTextSubmit (java.lang.String query)
	{
		return n_onQueryTextSubmit (query);
	}

	private native boolean n_onQueryTextSubmit (java.lang.String query);


	/**
	 * Menu clicks relay the handler's boolean.
	 */
	public boolean onMenuItemClick (android.view.MenuItem item)
	{
		return n_onMenuItemClick (item);
	}

	private native boolean n_onMenuItemClick (android.view.MenuItem item);


	/**
	 * Position and row id are forwarded untouched, so their meaning is that of the adapter
	 * attached to the list that raised the click.
	 */
	public void onItemClick (android.widget.AdapterView parent, android.view.View view, int position, long id)
	{
		n_onItemClick (parent, view, position, id);
	}

	private native void n_onItemClick (android.widget.AdapterView parent, android.view.View view, int position, long id);


	/**
	 * Location-button clicks relay the handler's boolean; the other map events below return
	 * nothing.
	 */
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


	public void onMapLoadFail (java.lang.Throwable error)
	{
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


	/**
	 * The Matrix object given by the map is passed over as it is, with no defensive copy made in
	 * Java.
	 */
	public void onMapTransformChange (android.graphics.Matrix matrix)
	{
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

	/**
	 * Holds objects passed in by the runtime so that they stay reachable for as long as this view
	 * is; it stays null until the first add.
	 */
	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use, then appends; adding the same object twice keeps two entries.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it for later adds, and does nothing if no reference was ever
	 * added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
