/*
 * Forwards request error callbacks from Java to a managed peer. The static block registers the
 * one-entry method table, the constructor activates the peer, and onError hands the Throwable to
 * the native n_onError bound by that table.
 */
package mono.com.valrorio.meridian.requests;

public class MeridianRequest_ErrorListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.requests.MeridianRequest.ErrorListener
{
/** @hide */
	public static final String __md_methods = 
			"n_onError:(Ljava/lang/Throwable;)V:GetOnError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Requests.MeridianRequest/IErrorListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Requests.MeridianRequest+IErrorListenerImplementor, MeridianClassLibrary", MeridianRequest_ErrorListenerImplementor.class, __md_methods);
	}


	public MeridianRequest_ErrorListenerImplementor ()
	{
		super ();
		// Only a direct instance of this class activates its managed type, with an empty
		// constructor signature and no arguments; building a subclass fails this check and skips
		// the call.
		if (getClass () == MeridianRequest_ErrorListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Requests.MeridianRequest+IErrorListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onError (java.lang.Throwable p0)
	{
		n_onError (p0);
	}

	private native void n_onError (java.lang.Throwable p0);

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
