package mono.android;

/**
 * Stand-in for the Xamarin.Android runtime's peer interface: every generated Java peer of a managed
 * object implements it, and the managed garbage collector calls it to keep objects reachable.
 */
public interface IGCUserPeer {
	void monodroidAddReference (Object obj);
	void monodroidClearReferences ();
}
