/*
 * Relays four transaction outcomes from Java to managed code: animation complete, canceled,
 * complete and failed. None of them carries data. Each public method calls its n_-prefixed native
 * twin, which the runtime binds through the table registered in the static block as the class
 * loads. The constructor activates the managed peer only for an instance of exactly this class,
 * and the reference list holds runtime-added objects until cleared.
 */
package mono.com.valrorio.meridian.maps;

public class Transaction_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.Transaction.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Every signature here is "()V", meaning no arguments and no result, so each handler name
		// lacks the parameter suffix the marker tables carry, as in
		// GetOnTransactionCompleteHandler.
		__md_methods = 
			"n_onTransactionAnimationComplete:()V:GetOnTransactionAnimationCompleteHandler:Com.Valrorio.Meridian.Maps.Transaction/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onTransactionCanceled:()V:GetOnTransactionCanceledHandler:Com.Valrorio.Meridian.Maps.Transaction/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onTransactionComplete:()V:GetOnTransactionCompleteHandler:Com.Valrorio.Meridian.Maps.Transaction/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onTransactionFailed:()V:GetOnTransactionFailedHandler:Com.Valrorio.Meridian.Maps.Transaction/IListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.Transaction+IListenerImplementor, MeridianClassLibrary", Transaction_ListenerImplementor.class, __md_methods);
	}
	
	public Transaction_ListenerImplementor ()
	{
		super ();
		if (getClass () == Transaction_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.Transaction+IListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}
	
	public void onTransactionAnimationComplete ()
	{
		n_onTransactionAnimationComplete ();
	}
	
	private native void n_onTransactionAnimationComplete ();
	
	public void onTransactionCanceled ()
	{
		n_onTransactionCanceled ();
	}
	
	private native void n_onTransactionCanceled ();
	
	public void onTransactionComplete ()
	{
		n_onTransactionComplete ();
	}
	
	private native void n_onTransactionComplete ();
	
	public void onTransactionFailed ()
	{
		n_onTransactionFailed ();
	}
	
	private native void n_onTransactionFailed ();
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Clearing leaves the list allocated for later additions.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
