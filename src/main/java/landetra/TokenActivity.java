/*
 * Hosts an activity whose lifecycle steps are handled in managed code. onCreate,
 * onSaveInstanceState and onDestroy each call only their native stub, which is registered in the
 * static block. The constructor creates the managed peer, and refList holds Java objects that peer
 * references.
 */
package landetra;

public class TokenActivity
	extends crc643f46942d9dd1fff9.FormsAppCompatActivity
	implements
		mono.android.IGCUserPeer
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onSaveInstanceState:(Landroid/os/Bundle;)V:GetOnSaveInstanceState_Landroid_os_Bundle_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"";
		mono.android.Runtime.register ("TSS.Droid.TokenActivity, TSS.Droid", TokenActivity.class, __md_methods);
	}


	public TokenActivity ()
	{
		super ();
		if (getClass () == TokenActivity.class)
			mono.android.TypeManager.Activate ("TSS.Droid.TokenActivity, TSS.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);


	@Override
	public void onSaveInstanceState (android.os.Bundle p0)
	{
		// Android persists the Bundle passed in here, so state has to be written into it before
		// the stub returns.
		n_onSaveInstanceState (p0);
	}

	private native void n_onSaveInstanceState (android.os.Bundle p0);


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();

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
