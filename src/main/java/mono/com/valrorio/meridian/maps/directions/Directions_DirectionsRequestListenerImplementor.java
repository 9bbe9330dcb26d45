/*
 * Forwards the four stages of a directions request from Java to managed code: start, complete with
 * a DirectionsResponse, error with a Throwable, and canceled. Each public method hands its
 * argument, if any, to a matching native method that the static block registers with the Mono
 * runtime as the class loads. The constructor then activates the managed peer for an instance of
 * exactly this class. refList keeps runtime-added objects reachable through this wrapper until
 * monodroidClearReferences empties it.
 */
package mono.com.valrorio.meridian.maps.directions;

public class Directions_DirectionsRequestListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.directions.Directions.DirectionsRequestListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries with a reference parameter encode its type in the handler name, as
		// GetOnDirectionsRequestError_Ljava_lang_Throwable_Handler does for
		// "(Ljava/lang/Throwable;)V". The two no-argument entries use the shorter name form.
		__md_methods = 
			"n_onDirectionsRequestCanceled:()V:GetOnDirectionsRequestCanceledHandler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsRequestComplete:(Lcom/valrorio/meridian/maps/directions/DirectionsResponse;)V:GetOnDirectionsRequestComplete_Lcom_valrorio_meridian_maps_directions_DirectionsResponse_Handler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsRequestError:(Ljava/lang/Throwable;)V:GetOnDirectionsRequestError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onDirectionsRequestStart:()V:GetOnDirectionsRequestStartHandler:Com.Valrorio.Meridian.Maps.Directions.Directions/IDirectionsRequestListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.Directions.Directions+IDirectionsRequestListenerImplementor, MeridianClassLibrary", Directions_DirectionsRequestListenerImplementor.class, __md_methods);
	}
	
	public Directions_DirectionsRequestListenerImplementor ()
	{
		super ();
		if (getClass () == Directions_DirectionsRequestListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.Directions.Directions+IDirectionsRequestListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}
	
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
	
	/**
	 * The error arrives as a Throwable object and is passed on as is; this method neither throws
	 * nor inspects it.
	 */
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
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * With no list yet, the call does nothing; otherwise the emptied list stays allocated for
	 * later additions.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
