/*
 * Each Android view event, search, map, marker, directions and tag callback that reaches this Java
 * object is passed unchanged to a private native method, and any boolean or marker result from
 * that method is returned to the caller. The static initializer registers the table of those
 * native methods with the Mono runtime when the class is first initialized, so the bindings exist
 * before any constructor or callback runs. Each constructor first builds the Java base view and
 * then, only for this exact class, creates the managed counterpart. The reference list at the end
 * holds Java objects alive for the managed side until it is cleared.
 */
package cyvevik;

// Java peer of the managed Meridian.Droid.MapPageRenderer; every callback forwards to its native handler.
public class MapPageRenderer
	extends crc643f46942d9dd1fff9.PageRenderer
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
		// Each newline-terminated entry has colon-separated fields: the Java native method name,
		// its JNI signature, the managed handler getter, and, for interface callbacks, the invoker
		// type plus its assembly. For example, "(ZIIII)V" reads as one boolean and four ints
		// returning void, matching n_onLayout. The first three entries have no invoker field
		// because onLayout and the attach and detach callbacks are inherited view methods, not
		// interface methods. The trailing empty string only closes the concatenation.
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
		// Binds every n_ method listed above to its managed handler under the given "type,
		// assembly" name; a native call made before this has nothing to dispatch to.
		mono.android.Runtime.register ("Meridian.Droid.MapPageRenderer, Meridian.Droid", MapPageRenderer.class, __md_methods);
	}


	/**
	 * Three-argument view constructor, used when a default style attribute is supplied.
	 */
	public MapPageRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		// Java requires the superclass constructor first, so the base renderer view exists before
		// the managed peer is created.
		super (context, attrs, defStyleAttr);
		// A subclass instance fails this exact-class test, so it skips activation here and the
		// managed object is not created under this class's type name.
		if (getClass () == MapPageRenderer.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.MapPageRenderer, Meridian.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	/**
	 * Two-argument constructor, used when the view is created with an attribute set but no default
	 * style.
	 */
	public MapPageRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// Same exact-class test as above; the type list names only Context and IAttributeSet,
		// matching the two-element argument array.
		if (getClass () == MapPageRenderer.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.MapPageRenderer, Meridian.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	/**
	 * Constructor for views created directly from code with only a Context.
	 */
	public MapPageRenderer (android.content.Context context)
	{
		super (context);
		// Activates the managed peer with a single Context argument; subclasses again bypass this
		// branch.
		if (getClass () == MapPageRenderer.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.MapPageRenderer, Meridian.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	/**
	 * Overrides the view's layout pass without calling super, so positioning of any children is
	 * left entirely to the managed handler; changed and the four bounds are passed unchanged.
	 */
	public void onLayout (boolean changed, int left, int top, int right, int bottom)
	{
		n_onLayout (changed, left, top, right, bottom);
	}

	private native void n_onLayout (boolean changed, int left, int top, int right, int bottom);


	/**
	 * No super call is made on the Java side, so any base detach work happens only if the managed
	 * handler performs it.
	 */
	public void onDetachedFromWindow ()
	{
		n_onDetachedFromWindow ();
	}

	private native void n_onDetachedFromWindow ();


	/**
	 * Like detach, attach is handed wholly to the managed handler with no Java super call.
	 */
	public void onAttachedToWindow ()
	{
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();


	/**
	 * The four directions-request callbacks mark a request's start, completion with a response,
	 * error with a throwable, and cancellation; each only forwards.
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
	 * The boolean comes straight from the managed handler and is returned to the map view that
	 * raised the event.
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
	 * stepIndex is forwarded unchanged; no range check is made on the Java side.
	 */
	public boolean onRouteStepIndexChange (int stepIndex)
	{
		return n_onRouteStepIndexChange (stepIndex);
	}

	private native boolean n_onRouteStepIndexChange (int stepIndex);


	public void onUseAccessiblePathsChange ()
	{
		n_onUseAccessiblePathsChange ();
	}

	private native void n_onUseAccessiblePathsChange ();


	/**
	 * The list is raw, so its element type is not checked here; the managed handler receives the
	 * same list reference.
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
	 * The marker returned to the caller is whatever the managed handler produces for the
	 * placemark.
	 */
	public com.valrorio.meridian.maps.Marker markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark)
	{
		return n_markerForPlacemark (placemark);
	}

	private native com.valrorio.meridian.maps.Marker n_markerForPlacemark (com.valrorio.meridian.editor.Placemark placemark);


	/**
	 * Lets the managed handler supply the marker used for a selected marker; its result is
	 * returned unchanged.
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
	 * Select, deselect and callout-click all return the managed handler's boolean directly to the
	 * map view.
	 */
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


	/**
	 * The search response object is handed over as received; completion and error arrive through
	 * the two callbacks above.
	 */
	public void onSearchResult (com.valrorio.meridian.search.SearchResponse response)
	{
		n_onSearchResult (response);
	}

	private native void n_onSearchResult (com.valrorio.meridian.search.SearchResponse response);


	/**
	 * This single method satisfies both the support-library and the framework OnQueryTextListener,
	 * whose signatures match, though the registration table lists only the support-library invoker
	 * for it.
	 */
	public boolean onQueryTextChange (java.lang.String newText)
	{
		return n_onQueryTextChange (newText);
	}

	private native boolean n_onQueryTextChange (java.lang.String newText);


	/**
	 * Under the OnQueryTextListener contract, returning true tells the search view the submit was
	 * handled; false lets it take its default action.
	 */
	public boolean onQueryTextSubmit (java.lang.String query)
	{
		return n_onQueryTextSubmit (query);
	}

	private native boolean n_onQueryTextSubmit (java.lang.String query);


	/**
	 * A true result consumes the menu click, so no further handling of that item is invoked.
	 */
	public boolean onMenuItemClick (android.view.MenuItem item)
	{
		return n_onMenuItemClick (item);
	}

	private native boolean n_onMenuItemClick (android.view.MenuItem item);


	/**
	 * position is the row's index in the adapter and id its row id; both pass through unchanged
	 * with the parent and clicked view.
	 */
	public void onItemClick (android.widget.AdapterView parent, android.view.View view, int position, long id)
	{
		n_onItemClick (parent, view, position, id);
	}

	private native void n_onItemClick (android.widget.AdapterView parent, android.view.View view, int position, long id);


	/**
	 * The managed handler's boolean is returned to the map view for the location-button press.
	 */
	public boolean onLocationButtonClick ()
	{
		return n_onLocationButtonClick ();
	}

	private native boolean n_onLocationButtonClick ();


	/**
	 * Location and orientation updates are forwarded object-for-object with no filtering or
	 * throttling on the Java side.
	 */
	public void onLocationUpdated (com.valrorio.meridian.location.MeridianLocation location)
	{
		n_onLocationUpdated (location);
	}

	private native void n_onLocationUpdated (com.valrorio.meridian.location.MeridianLocation location);


	/**
	 * Map loading is reported through start, finish and fail callbacks, and rendering and
	 * placemark loading through their own finish callbacks; each only forwards.
	 */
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
	 * The matrix reference is passed to the managed handler as received.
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
	 * Stays null until the first added reference, so a peer that never receives one allocates no
	 * list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Holding each object in this list keeps it reachable from this peer, so Java garbage
	 * collection cannot reclaim it while the peer lives; adding the same object twice stores it
	 * twice.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means the first call allocates the list and later calls only append.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops every held reference at once so those objects become collectable, while keeping the
	 * list for later adds.
	 */
	public void monodroidClearReferences ()
	{
		// Before any reference has been added the list is still null, so clearing is skipped and
		// the call does nothing.
		if (refList != null)
			refList.clear ();
	}
}
