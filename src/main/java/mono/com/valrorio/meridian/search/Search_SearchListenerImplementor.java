/*
 * Sends general search events from Java to a managed peer: results, completion and errors. The
 * static block registers a three-entry table binding each native method to its managed handler,
 * and the constructor activates the peer. Each of the three callbacks then forwards its argument,
 * if any, to the matching native method. The reference list holds objects the peer must keep
 * reachable until cleared.
 */
package mono.com.valrorio.meridian.search;

public class Search_SearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.search.Search.SearchListener
{
/** @hide */
	public static final String __md_methods = 
			"n_onSearchComplete:()V:GetOnSearchCompleteHandler:Com.Valrorio.Meridian.Search.Search/ISearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchError:(Ljava/lang/Throwable;)V:GetOnSearchError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Search.Search/ISearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchResult:(Lcom/valrorio/meridian/search/SearchResponse;)V:GetOnSearchResult_Lcom_valrorio_meridian_search_SearchResponse_Handler:Com.Valrorio.Meridian.Search.Search/ISearchListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		// Because registration happens at class initialization, all three native methods are bound
		// before the constructor or any callback can run.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Search.Search+ISearchListenerImplementor, MeridianClassLibrary", Search_SearchListenerImplementor.class, __md_methods);
	}


	public Search_SearchListenerImplementor ()
	{
		super ();
		if (getClass () == Search_SearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Search.Search+ISearchListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSearchComplete ()
	{
		n_onSearchComplete ();
	}

	private native void n_onSearchComplete ();


	public void onSearchError (java.lang.Throwable p0)
	{
		n_onSearchError (p0);
	}

	private native void n_onSearchError (java.lang.Throwable p0);


	public void onSearchResult (com.valrorio.meridian.search.SearchResponse p0)
	{
		// Results reach the managed side as a SearchResponse through this method, while completion
		// uses the argument-free call above.
		n_onSearchResult (p0);
	}

	private native void n_onSearchResult (com.valrorio.meridian.search.SearchResponse p0);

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
