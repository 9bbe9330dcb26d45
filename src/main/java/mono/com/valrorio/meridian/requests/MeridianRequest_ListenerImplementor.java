/*
 * Carries request responses from Java into a managed peer. Registration happens in the static
 * block and peer activation in the constructor, and onResponse forwards its Object argument to the
 * native n_onResponse.
 */
package mono.com.valrorio.meridian.requests;

public class MeridianRequest_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.requests.MeridianRequest.Listener
{
/** @hide */
	public static final String __md_methods = 
			"n_onResponse:(Ljava/lang/Object;)V:GetOnResponse_Ljava_lang_Object_Handler:Com.Valrorio.Meridian.Requests.MeridianRequest/IListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Requests.MeridianRequest+IListenerImplementor, MeridianClassLibrary", MeridianRequest_ListenerImplementor.class, __md_methods);
	}


	public MeridianRequest_ListenerImplementor ()
	{
		super ();
		if (getClass () == MeridianRequest_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Requests.MeridianRequest+IListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onResponse (java.lang.Object p0)
	{
		// The response is typed as Object, so whatever the caller delivers, including null,
		// reaches the managed handler with no cast or check here.
		n_onResponse (p0);
	}

	private native void n_onResponse (java.lang.Object p0);

	private java.util.ArrayList refList;
	/**
	 * Added objects stay reachable as long as this peer is, since only monodroidClearReferences
	 * releases them.
	 */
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
