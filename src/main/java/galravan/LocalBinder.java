/*
 * Java peer for a managed binder type: the static block registers this class with the Mono
 * runtime, and each constructor asks the type manager to activate the matching managed object with
 * the given arguments.
 */
package galravan;

public class LocalBinder
	extends android.os.Binder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Meridian.Droid.Helpers.LocalBinder, Meridian.Droid", LocalBinder.class, __md_methods);
	}


	public LocalBinder ()
	{
		super ();
		// Activation runs only for an exact LocalBinder instance; for a subclass the getClass
		// check fails and nothing is activated here.
		if (getClass () == LocalBinder.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.Helpers.LocalBinder, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}

	public LocalBinder (com.valrorio.meridian.locationsharing.UploadLocationService service)
	{
		super ();
		if (getClass () == LocalBinder.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.Helpers.LocalBinder, Meridian.Droid", "Com.Valrorio.Meridian.Locationsharing.UploadLocationService, MeridianClassLibrary", this, new java.lang.Object[] { service });
	}

	private java.util.ArrayList refList;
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
