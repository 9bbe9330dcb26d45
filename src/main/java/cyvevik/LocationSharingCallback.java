/*
 * Forwards LocationSharing.Callback results to a managed handler. onError passes the
 * LocationSharingException and onSuccess passes an untyped Object, each through its native stub,
 * once the static block has registered the method table and the constructor has created the
 * managed peer. Java objects the managed side references are kept in refList until cleared.
 */
package cyvevik;

public class LocationSharingCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.locationsharing.LocationSharing.Callback
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		__md_methods = 
			"n_onError:(Lcom/valrorio/meridian/locationsharing/LocationSharingException;)V:GetOnError_Lcom_valrorio_meridian_locationsharing_LocationSharingException_Handler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/ICallbackInvoker, MeridianClassLibrary\n" +
			"n_onSuccess:(Ljava/lang/Object;)V:GetOnSuccess_Ljava_lang_Object_Handler:Com.Valrorio.Meridian.Locationsharing.LocationSharing/ICallbackInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.LocationSharingCallback, Meridian.Droid", LocationSharingCallback.class, __md_methods);
	}


	public LocationSharingCallback ()
	{
		super ();
		// Activation runs only for an exact LocationSharingCallback, so a subclass instance is not
		// bound to this managed type here.
		if (getClass () == LocationSharingCallback.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationSharingCallback, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onError (com.valrorio.meridian.locationsharing.LocationSharingException p0)
	{
		n_onError (p0);
	}

	private native void n_onError (com.valrorio.meridian.locationsharing.LocationSharingException p0);


	@Override
	public void onSuccess (java.lang.Object p0)
	{
		n_onSuccess (p0);
	}

	private native void n_onSuccess (java.lang.Object p0);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing drops the strong references but keeps the list for reuse; a null list means
		// nothing was ever added.
		if (refList != null)
			refList.clear ();
	}
}
