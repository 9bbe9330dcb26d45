/*
 * Forwards every map view listener event, including taps, long presses, marker clicks, transform
 * changes, load completion and parse errors, from Java to a managed implementation. Class loading
 * registers the eleven native entries listed in __md_methods, and the constructor then activates
 * the managed peer. Each public callback is a single call into a private native method with the
 * same arguments, so all behaviour lives on the managed side. The reference list holds Java
 * objects so they stay reachable through this peer until monodroidClearReferences empties it.
 */
package mono.com.valrorio.meridian.maprender;

public class GLMapViewListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maprender.GLMapViewListener
{
	public static final String __md_methods;
	static {
		// Entries follow the name:signature:handler:type layout. For example, (FF)V means two
		// float parameters and a void return, matching onDoubleTap(float, float).
		__md_methods = 
			"n_onCollision:(Ljava/lang/String;)V:GetOnCollision_Ljava_lang_String_Handler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onDoubleTap:(FF)V:GetOnDoubleTap_FFHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapClick:()V:GetOnMapClickHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapFinishedLoading:()V:GetOnMapFinishedLoadingHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onMapParsingError:()V:GetOnMapParsingErrorHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onMarkerClick:(Lcom/valrorio/meridian/maps/Marker;)V:GetOnMarkerClick_Lcom_valrorio_meridian_maps_Marker_Handler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onOneFingerLongPress:(FF)V:GetOnOneFingerLongPress_FFHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onThreeFingerLongPress:()V:GetOnThreeFingerLongPressHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onTransformUpdated:(Landroid/graphics/Matrix;)V:GetOnTransformUpdated_Landroid_graphics_Matrix_Handler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onTwoFingerLongPress:()V:GetOnTwoFingerLongPressHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"n_onTwoFingerTap:(FF)V:GetOnTwoFingerTap_FFHandler:Com.Valrorio.Meridian.Maprender.IGLMapViewListenerInvoker, MeridianClassLibrary\n" +
			"";
		// Registration runs once, when the class is loaded, so the native methods are bound before
		// any instance can receive a callback.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maprender.IGLMapViewListenerImplementor, MeridianClassLibrary", GLMapViewListenerImplementor.class, __md_methods);
	}


	public GLMapViewListenerImplementor ()
	{
		super ();
		// The class check keeps activation to direct instances; a subclass gets no activation call
		// from this constructor.
		if (getClass () == GLMapViewListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maprender.IGLMapViewListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * The string is forwarded unchanged, with no check here for null or empty values.
	 */
	public void onCollision (java.lang.String p0)
	{
		n_onCollision (p0);
	}

	private native void n_onCollision (java.lang.String p0);


	/**
	 * The two floats travel in the same order they arrive, first p0 and then p1.
	 */
	public void onDoubleTap (float p0, float p1)
	{
		n_onDoubleTap (p0, p1);
	}

	private native void n_onDoubleTap (float p0, float p1);


	public void onMapClick ()
	{
		n_onMapClick ();
	}

	private native void n_onMapClick ();


	public void onMapFinishedLoading ()
	{
		n_onMapFinishedLoading ();
	}

	private native void n_onMapFinishedLoading ();


	public void onMapParsingError ()
	{
		n_onMapParsingError ();
	}

	private native void n_onMapParsingError ();


	/**
	 * The Marker reaches the managed handler as the same Java object reference.
	 */
	public void onMarkerClick (com.valrorio.meridian.maps.Marker p0)
	{
		n_onMarkerClick (p0);
	}

	private native void n_onMarkerClick (com.valrorio.meridian.maps.Marker p0);


	public void onOneFingerLongPress (float p0, float p1)
	{
		n_onOneFingerLongPress (p0, p1);
	}

	private native void n_onOneFingerLongPress (float p0, float p1);


	/**
	 * Unlike the one-finger variant, this event carries no coordinates, and its signature in
	 * __md_methods is ()V.
	 */
	public void onThreeFingerLongPress ()
	{
		n_onThreeFingerLongPress ();
	}

	private native void n_onThreeFingerLongPress ();


	/**
	 * The Matrix reference is passed straight through, so the managed handler sees the caller's
	 * object.
	 */
	public void onTransformUpdated (android.graphics.Matrix p0)
	{
		n_onTransformUpdated (p0);
	}

	private native void n_onTransformUpdated (android.graphics.Matrix p0);


	public void onTwoFingerLongPress ()
	{
		n_onTwoFingerLongPress ();
	}

	private native void n_onTwoFingerLongPress ();


	public void onTwoFingerTap (float p0, float p1)
	{
		n_onTwoFingerTap (p0, p1);
	}

	private native void n_onTwoFingerTap (float p0, float p1);

	/**
	 * Stays null until the first monodroidAddReference call.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means a peer that never stores a reference carries no list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates and null are both accepted, since ArrayList keeps every element it is given.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// If no reference was ever added, clearing does nothing, and the list object is kept for
		// reuse.
		if (refList != null)
			refList.clear ();
	}
}
