/*
 * Receives the result of an EngagementAgent.Callback and forwards the untyped Object to a managed
 * handler through the native stub registered in the static block. The constructor creates the
 * managed peer, and refList keeps referenced Java objects reachable until they are cleared.
 */
package daldeno;

public class DeviceIdCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.microsoft.azure.engagement.EngagementAgent.Callback
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		__md_methods = 
			"n_onResult:(Ljava/lang/Object;)V:GetOnResult_Ljava_lang_Object_Handler:Microsoft.Azure.Engagement.Xamarin.InternalEngagementAgent/ICallbackInvoker, Microsoft.Azure.Engagement.Xamarin.AndroidBinding\n" +
			"";
		// The managed type is registered under its own assembly, which differs from the assembly
		// of the callback's invoker named in the method entry.
		mono.android.Runtime.register ("Microsoft.Azure.Engagement.Xamarin.DeviceIdCallback, Microsoft.Azure.Engagement.Xamarin", DeviceIdCallback.class, __md_methods);
	}


	public DeviceIdCallback ()
	{
		super ();
		if (getClass () == DeviceIdCallback.class)
			mono.android.TypeManager.Activate ("Microsoft.Azure.Engagement.Xamarin.DeviceIdCallback, Microsoft.Azure.Engagement.Xamarin", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onResult (java.lang.Object p0)
	{
		n_onResult (p0);
	}

	private native void n_onResult (java.lang.Object p0);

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
		if (refList != null)
			refList.clear ();
	}
}
