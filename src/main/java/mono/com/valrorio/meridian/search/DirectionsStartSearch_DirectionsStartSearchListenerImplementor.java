/*
 * Delivers directions start search outcomes from Java to a managed peer. The static block
 * registers a table binding n_onSearchComplete and n_onSearchError to managed handlers. The
 * constructor activates the peer, and the public callbacks forward the response or the Throwable
 * to those native methods. The reference list is created on first use and holds objects the peer
 * must keep reachable.
 */
package mono.com.valrorio.meridian.search;

public class DirectionsStartSearch_DirectionsStartSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.search.DirectionsStartSearch.DirectionsStartSearchListener
{
/** @hide */
	public static final String __md_methods = 
			"n_onSearchComplete:(Lcom/valrorio/meridian/search/DirectionsStartSearchResponse;)V:GetOnSearchComplete_Lcom_valrorio_meridian_search_DirectionsStartSearchResponse_Handler:Com.Valrorio.Meridian.Search.DirectionsStartSearch/IDirectionsStartSearchListenerInvoker, MeridianClassLibrary\n" +
			"n_onSearchError:(Ljava/lang/Throwable;)V:GetOnSearchError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Search.DirectionsStartSearch/IDirectionsStartSearchListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Search.DirectionsStartSearch+IDirectionsStartSearchListenerImplementor, MeridianClassLibrary", DirectionsStartSearch_DirectionsStartSearchListenerImplementor.class, __md_methods);
	}


	public DirectionsStartSearch_DirectionsStartSearchListenerImplementor ()
	{
		super ();
		// A direct instance activates its managed peer here; when a subclass is constructed, the
		// class check fails and this activation is skipped.
		if (getClass () == DirectionsStartSearch_DirectionsStartSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Search.DirectionsStartSearch+IDirectionsStartSearchListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSearchComplete (com.valrorio.meridian.search.DirectionsStartSearchResponse p0)
	{
		n_onSearchComplete (p0);
	}

	private native void n_onSearchComplete (com.valrorio.meridian.search.DirectionsStartSearchResponse p0);


	public void onSearchError (java.lang.Throwable p0)
	{
		// Errors travel as a Throwable through their own native method, so the managed handler
		// gets the exception object rather than a response.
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
		if (refList != null)
			refList.clear ();
	}
}
