/*
 * Java peer for a managed check-item type built from a text and a checked flag. Loading the class
 * registers it with the Mono runtime, and each constructor activates the managed counterpart,
 * passing a string that lists the managed parameter types.
 */
package galravan;

public class MultiSelectArrayAdapter_CheckItem
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Meridian.Droid.Helpers.MultiSelectArrayAdapter+CheckItem, Meridian.Droid", MultiSelectArrayAdapter_CheckItem.class, __md_methods);
	}


	public MultiSelectArrayAdapter_CheckItem ()
	{
		super ();
		if (getClass () == MultiSelectArrayAdapter_CheckItem.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.Helpers.MultiSelectArrayAdapter+CheckItem, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}

	public MultiSelectArrayAdapter_CheckItem (java.lang.String text, boolean isChecked)
	{
		super ();
		// The signature string lists the managed parameter types, separated by colons, in the same
		// order as the argument array; isChecked is autoboxed to a Boolean.
		if (getClass () == MultiSelectArrayAdapter_CheckItem.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.Helpers.MultiSelectArrayAdapter+CheckItem, Meridian.Droid", "System.String, mscorlib:System.Boolean, mscorlib", this, new java.lang.Object[] { text, isChecked });
	}

	/**
	 * The list is created on the first add and then holds strong references to every added object
	 * until monodroidClearReferences empties it.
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
