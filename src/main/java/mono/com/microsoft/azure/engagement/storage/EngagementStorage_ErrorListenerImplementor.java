/*
 * Forwards a storage error callback from Java into managed code. The static block registers the
 * class and its method table with the Mono runtime, and constructing an instance of exactly this
 * class activates its managed peer. Each error call is then handed to the bound native method,
 * while the reference list keeps objects alive for that peer.
 */
package mono.com.microsoft.azure.engagement.storage;

public class EngagementStorage_ErrorListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.microsoft.azure.engagement.storage.EngagementStorage.ErrorListener
{
	/**
	 * The single entry binds n_onError, which takes a String and a RuntimeException and returns
	 * void, to its managed handler.
	 */
	public static final String __md_methods = 
			"n_onError:(Ljava/lang/String;Ljava/lang/RuntimeException;)V:GetOnError_Ljava_lang_String_Ljava_lang_RuntimeException_Handler:Microsoft.Azure.Engagement.Xamarin.Storage.EngagementStorage/IErrorListenerInvoker, Microsoft.Azure.Engagement.Xamarin.AndroidBinding\n" +
			"";
	static {
		mono.android.Runtime.register ("Microsoft.Azure.Engagement.Xamarin.Storage.EngagementStorage+IErrorListenerImplementor, Microsoft.Azure.Engagement.Xamarin.AndroidBinding", EngagementStorage_ErrorListenerImplementor.class, __md_methods);
	}


	public EngagementStorage_ErrorListenerImplementor ()
	{
		super ();
		if (getClass () == EngagementStorage_ErrorListenerImplementor.class)
			mono.android.TypeManager.Activate ("Microsoft.Azure.Engagement.Xamarin.Storage.EngagementStorage+IErrorListenerImplementor, Microsoft.Azure.Engagement.Xamarin.AndroidBinding", "", this, new java.lang.Object[] {  });
	}


	public void onError (java.lang.String message, java.lang.RuntimeException exception)
	{
		// The exception arrives as an argument rather than being thrown here, so any handling of
		// it happens on the managed side.
		n_onError (message, exception);
	}

	private native void n_onError (java.lang.String message, java.lang.RuntimeException exception);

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
