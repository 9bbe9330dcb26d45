/*
 * Bridges paged request callbacks to a managed peer. Registration binds two native methods, for
 * onComplete and onResponse, and each Java callback forwards to its native counterpart once the
 * constructor has activated the peer.
 */
package mono.com.valrorio.meridian.requests;

public class MeridianRequest_PageListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.requests.MeridianRequest.PageListener
{
/** @hide */
	public static final String __md_methods = 
			"n_onComplete:()V:GetOnCompleteHandler:Com.Valrorio.Meridian.Requests.MeridianRequest/IPageListenerInvoker, MeridianClassLibrary\n" +
			"n_onResponse:(Ljava/lang/Object;)V:GetOnResponse_Ljava_lang_Object_Handler:Com.Valrorio.Meridian.Requests.MeridianRequest/IPageListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		// Each table line gives the native method name, its JNI signature, the managed handler
		// getter and the invoker type, separated by colons, with one entry per newline.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Requests.MeridianRequest+IPageListenerImplementor, MeridianClassLibrary", MeridianRequest_PageListenerImplementor.class, __md_methods);
	}


	public MeridianRequest_PageListenerImplementor ()
	{
		super ();
		if (getClass () == MeridianRequest_PageListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Requests.MeridianRequest+IPageListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onComplete ()
	{
		// onComplete carries no argument, so the managed side gets only the signal; onResponse
		// below passes each response object through.
		n_onComplete ();
	}

	private native void n_onComplete ();


	public void onResponse (java.lang.Object p0)
	{
		n_onResponse (p0);
	}

	private native void n_onResponse (java.lang.Object p0);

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
