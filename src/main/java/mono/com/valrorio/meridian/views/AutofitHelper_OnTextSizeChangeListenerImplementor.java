/*
 * Passes text size change notices from Java into managed code. Class loading registers the native
 * method with the Mono runtime, and constructing this exact class activates the managed peer. Each
 * size change call then goes straight to the native method, and the reference list keeps added
 * objects reachable for the peer.
 */
package mono.com.valrorio.meridian.views;

public class AutofitHelper_OnTextSizeChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.views.AutofitHelper.OnTextSizeChangeListener
{
	/**
	 * The JNI signature (FF)V means the method takes two floats and returns void.
	 */
	public static final String __md_methods = 
			"n_onTextSizeChange:(FF)V:GetOnTextSizeChange_FFHandler:Com.Valrorio.Meridian.Views.AutofitHelper/IOnTextSizeChangeListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Views.AutofitHelper+IOnTextSizeChangeListenerImplementor, MeridianClassLibrary", AutofitHelper_OnTextSizeChangeListenerImplementor.class, __md_methods);
	}


	public AutofitHelper_OnTextSizeChangeListenerImplementor ()
	{
		super ();
		if (getClass () == AutofitHelper_OnTextSizeChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Views.AutofitHelper+IOnTextSizeChangeListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onTextSizeChange (float textSize, float oldTextSize)
	{
		// The new size comes first and the old size second, and the order is kept when calling the
		// native method.
		n_onTextSizeChange (textSize, oldTextSize);
	}

	private native void n_onTextSizeChange (float textSize, float oldTextSize);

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
