/*
 * Connects local search results and errors from Java to a managed peer. The static block registers
 * two native methods, the constructor activates the peer, and then each callback forwards its
 * argument to the matching native method.
 */
package mono.com.valrorio.meridian.search;

public class LocalSearch_LocalSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.search.LocalSearch.LocalSearchListener
{
/** @hide */
	public static final String __md_methods = 
			"n_onSearchComplete:(Lcom/valrorio/meridian/search/LocalSearchResponse;)V:GetOnSearchComplete_Lcom_valrorio_meridian_search_LocalSearchResponse_Handler:Com.Valrorio.Meridian.Search.LocalSearch/ILocalSearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchError:(Ljava/lang/Throwable;)V:GetOnSearchError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Search.LocalSearch/ILocalSearchListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		// Registration names the managed implementor type and passes this class and the method
		// table, so both native methods are resolved before any instance exists.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Search.LocalSearch+ILocalSearchListenerImplementor, MeridianClassLibrary", LocalSearch_LocalSearchListenerImplementor.class, __md_methods);
	}


	public LocalSearch_LocalSearchListenerImplementor ()
	{
		super ();
		if (getClass () == LocalSearch_LocalSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Search.LocalSearch+ILocalSearchListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSearchComplete (com.valrorio.meridian.search.LocalSearchResponse p0)
	{
		n_onSearchComplete (p0);
	}

	private native void n_onSearchComplete (com.valrorio.meridian.search.LocalSearchResponse p0);


	public void onSearchError (java.lang.Throwable p0)
	{
		n_onSearchError (p0);
	}

	private native void n_onSearchError (java.lang.Throwable p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it, so later adds reuse it; a null list means
		// nothing was ever added.
		if (refList != null)
			refList.clear ();
	}
}
