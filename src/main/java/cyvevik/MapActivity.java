/*
 * Bridges an Android FragmentActivity, which also listens for directions requests and map
 * directions events, to a managed .NET implementation through the Mono Android runtime. Loading
 * the class registers the native methods with the runtime, and constructing an instance activates
 * the managed peer. Each lifecycle, menu and directions callback then hands its arguments
 * unchanged to a private native method and returns that method's result, if any, as is. The
 * refList methods let the runtime tie Java objects to this instance so they stay reachable for as
 * long as it does.
 */
package cyvevik;

public class MapActivity
	extends android.support.v4.app.FragmentActivity
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.directions.Directions.DirectionsRequestListener,
		com.valrorio.meridian.maps.MapView.DirectionsEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-separated entry reads name:JNI signature:handler, plus an invoker type and
		// assembly for interface methods; for example "n_onResume:()V:GetOnResumeHandler" binds
		// n_onResume, taking nothing and returning void, to the managed GetOnResumeHandler, and
		// the trailing "" only closes the concatenation.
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
			"";
		// Runs once when the class is loaded, so every native method below is bound to the managed
		// type "Meridian.Droid.MapActivity" before any callback on an instance can call it.
		mono.android.Runtime.register ("Meridian.Droid.MapActivity, Meridian.Droid", MapActivity.class, __md_methods);
	}


	public MapActivity ()
	{
		super ();
		// Activation happens only when exactly this class is instantiated, so a Java subclass is
		// not bound to this class's managed type by this constructor.
		if (getClass () == MapActivity.class) {
			// The empty signature string and empty argument array match the managed constructor
			// that takes no parameters.
			mono.android.TypeManager.Activate ("Meridian.Droid.MapActivity, Meridian.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * The bundle, which Android passes as null on a fresh start, goes straight to the managed
	 * handler without any work on the Java side.
	 */
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	/**
	 * The managed result is returned to Android, which shows the options menu only when it is
	 * true.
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
	 * Both codes and the intent, which may be null, reach the managed handler exactly as Android
	 * delivered them.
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
	 * From here on the map view callbacks return the managed handler's boolean to the map view
	 * that raised the event, with no change or default made in Java.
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
	 * The step index is passed on as given, with no range check on this side.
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
	 * Holds strong references to objects the runtime attaches to this activity, so they stay
	 * reachable while the activity does.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so instances that never receive a reference allocate
		// nothing.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check covers the case where nothing was ever added; clearing keeps the empty
		// list for later additions.
		if (refList != null)
			refList.clear ();
	}
}
