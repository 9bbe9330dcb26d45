/*
 * Passes search fragment selection events from Java to a managed peer. Registration binds
 * n_onSearchCanceled and n_onSearchResultSelected to the handlers named in the method table. The
 * constructor activates the peer, and each public callback forwards to its native counterpart.
 */
package mono.com.valrorio.meridian.search;

public class SearchFragment_OnSearchResultSelectedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.search.SearchFragment.OnSearchResultSelectedListener
{
/** @hide */
	public static final String __md_methods = 
			"n_onSearchCanceled:()V:GetOnSearchCanceledHandler:Com.Valrorio.Meridian.Search.SearchFragment/IOnSearchResultSelectedListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchResultSelected:(Lcom/valrorio/meridian/search/DirectionsStartSearchResult;)V:GetOnSearchResultSelected_Lcom_valrorio_meridian_search_DirectionsStartSearchResult_Handler:Com.Valrorio.Meridian.Search.SearchFragment/IOnSearchResultSelectedListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Search.SearchFragment+IOnSearchResultSelectedListenerImplementor, MeridianClassLibrary", SearchFragment_OnSearchResultSelectedListenerImplementor.class, __md_methods);
	}


	public SearchFragment_OnSearchResultSelectedListenerImplementor ()
	{
		super ();
		// Activate gets an empty signature and an empty argument array, matching this no-argument
		// constructor; it is skipped when a subclass is being built.
		if (getClass () == SearchFragment_OnSearchResultSelectedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Search.SearchFragment+IOnSearchResultSelectedListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSearchCanceled ()
	{
		// Cancellation carries no data, so only the call itself crosses to the managed side; a
		// selection passes its DirectionsStartSearchResult below.
		n_onSearchCanceled ();
	}

	private native void n_onSearchCanceled ();


	public void onSearchResultSelected (com.valrorio.meridian.search.DirectionsStartSearchResult p0)
	{
		n_onSearchResultSelected (p0);
	}

	private native void n_onSearchResultSelected (com.valrorio.meridian.search.DirectionsStartSearchResult p0);

	private java.util.ArrayList refList;
	/**
	 * Each added object is held by this peer until monodroidClearReferences runs.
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
