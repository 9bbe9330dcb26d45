/*
 * Relays tag change callbacks from Java into managed code. The static block registers both native
 * methods with the Mono runtime, and the constructor activates the managed peer. Each of the two
 * callbacks then passes its tag list unchanged to its own native method.
 */
package mono.com.valrorio.meridian.tags;

public class TagStream_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.tags.TagStream.Listener
{
	/**
	 * There are two entries, one per callback, and both take a java.util.List and return void.
	 */
	public static final String __md_methods = 
			"n_onTagsRemoved:(Ljava/util/List;)V:GetOnTagsRemoved_Ljava_util_List_Handler:Com.Valrorio.Meridian.Tags.TagStream/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onTagsUpdated:(Ljava/util/List;)V:GetOnTagsUpdated_Ljava_util_List_Handler:Com.Valrorio.Meridian.Tags.TagStream/IListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Tags.TagStream+IListenerImplementor, MeridianClassLibrary", TagStream_ListenerImplementor.class, __md_methods);
	}


	public TagStream_ListenerImplementor ()
	{
		super ();
		if (getClass () == TagStream_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Tags.TagStream+IListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onTagsRemoved (java.util.List tags)
	{
		n_onTagsRemoved (tags);
	}

	private native void n_onTagsRemoved (java.util.List tags);


	public void onTagsUpdated (java.util.List tags)
	{
		n_onTagsUpdated (tags);
	}

	private native void n_onTagsUpdated (java.util.List tags);

	/**
	 * The list is created only on the first add and clear only empties it, so a peer that never
	 * receives a reference allocates no list.
	 */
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
