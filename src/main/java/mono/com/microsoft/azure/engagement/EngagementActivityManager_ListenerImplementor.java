/*
 * Bridges a Java listener callback into managed code. Loading the class registers it with the Mono
 * runtime, which binds its native method to a managed handler. The constructor creates the managed
 * peer, and each callback call passes its arguments straight to that native method. The reference
 * list holds Java objects for the peer so they stay reachable.
 */
package mono.com.microsoft.azure.engagement;

public class EngagementActivityManager_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.microsoft.azure.engagement.EngagementActivityManager.Listener
{
	/**
	 * Each newline-ended entry gives, colon-separated, the native method name, its JNI signature,
	 * the handler getter and the managed invoker type, and registration reads this string.
	 */
	public static final String __md_methods = 
			"n_onCurrentActivityChanged:(Ljava/lang/ref/WeakReference;Ljava/lang/String;)V:GetOnCurrentActivityChanged_Ljava_lang_ref_WeakReference_Ljava_lang_String_Handler:Microsoft.Azure.Engagement.Xamarin.EngagementActivityManager/IListenerInvoker, Microsoft.Azure.Engagement.Xamarin.AndroidBinding\n" +
			"";
	static {
		mono.android.Runtime.register ("Microsoft.Azure.Engagement.Xamarin.EngagementActivityManager+IListenerImplementor, Microsoft.Azure.Engagement.Xamarin.AndroidBinding", EngagementActivityManager_ListenerImplementor.class, __md_methods);
	}


	public EngagementActivityManager_ListenerImplementor ()
	{
		super ();
		// The exact-class check keeps this activation from running for a subclass of this type.
		if (getClass () == EngagementActivityManager_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Microsoft.Azure.Engagement.Xamarin.EngagementActivityManager+IListenerImplementor, Microsoft.Azure.Engagement.Xamarin.AndroidBinding", "", this, new java.lang.Object[] {  });
	}


	public void onCurrentActivityChanged (java.lang.ref.WeakReference activity, java.lang.String activityName)
	{
		n_onCurrentActivityChanged (activity, activityName);
	}

	private native void n_onCurrentActivityChanged (java.lang.ref.WeakReference activity, java.lang.String activityName);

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
