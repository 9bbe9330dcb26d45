/*
 * Passes the outcome of a location request from LocationRequest.LocationRequestListener to a
 * managed handler. The static block ties onError and onResult to native stubs, the constructor
 * creates the managed peer, and each callback hands its argument straight through. refList holds
 * Java objects the managed side pins until monodroidClearReferences empties it.
 */
package cyvevik;

public class LocationRequesListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.location.LocationRequest.LocationRequestListener
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		// Each entry ends with the interface invoker type and assembly that supply its handler, in
		// addition to the method name, JNI signature and handler getter.
		__md_methods = 
			"n_onError:(Lcom/valrorio/meridian/location/LocationRequest$ErrorType;)V:GetOnError_Lcom_valrorio_meridian_location_LocationRequest_ErrorType_Handler:Com.Valrorio.Meridian.Location.LocationRequest/ILocationRequestListenerInvoker, MeridianClassLibrary\n" +
			"n_onResult:(Lcom/valrorio/meridian/location/MeridianLocation;)V:GetOnResult_Lcom_valrorio_meridian_location_MeridianLocation_Handler:Com.Valrorio.Meridian.Location.LocationRequest/ILocationRequestListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.LocationRequesListener, Meridian.Droid", LocationRequesListener.class, __md_methods);
	}


	public LocationRequesListener ()
	{
		super ();
		if (getClass () == LocationRequesListener.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationRequesListener, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onError (com.valrorio.meridian.location.LocationRequest.ErrorType p0)
	{
		n_onError (p0);
	}

	private native void n_onError (com.valrorio.meridian.location.LocationRequest.ErrorType p0);


	@Override
	public void onResult (com.valrorio.meridian.location.MeridianLocation p0)
	{
		n_onResult (p0);
	}

	private native void n_onResult (com.valrorio.meridian.location.MeridianLocation p0);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so a peer that never receives a reference allocates nothing.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
