/*
 * Lets campaign broadcasts reach a managed .NET handler. The static block registers the native
 * method table with the Mono runtime, the constructor attaches a managed peer, and onReceive
 * passes its four arguments unchanged to that peer. refList keeps Java objects reachable for as
 * long as the managed side asks.
 */
package cyvevik;

public class CampaignReceiver
	extends com.valrorio.meridian.campaigns.CampaignBroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;Ljava/lang/String;Ljava/lang/String;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Ljava_lang_String_Ljava_lang_String_Handler\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.CampaignReceiver, Meridian.Droid", CampaignReceiver.class, __md_methods);
	}


	public CampaignReceiver ()
	{
		super ();
		// The class check skips activation while a subclass is being built, so the managed type
		// named here is created only for an exact CampaignReceiver.
		if (getClass () == CampaignReceiver.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.CampaignReceiver, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onReceive (android.content.Context p0, android.content.Intent p1, java.lang.String p2, java.lang.String p3)
	{
		n_onReceive (p0, p1, p2, p3);
	}

	private native void n_onReceive (android.content.Context p0, android.content.Intent p1, java.lang.String p2, java.lang.String p3);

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
