/*
 * Routes level picker callbacks from Java into a managed peer object. Class initialization
 * registers the method table with the Mono runtime, which binds each native n_ method to the
 * managed handler named on its line. The constructor activates the peer, and each callback passes
 * its argument unchanged to its native counterpart.
 */
package mono.com.valrorio.meridian.maps.levelpicker;

public class LevelPickerControl_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.levelpicker.LevelPickerControl.Listener
{
/** @hide */
	public static final String __md_methods = 
			"n_onLevelSelected:(Lcom/valrorio/meridian/maps/MapInfo;)V:GetOnLevelSelected_Lcom_valrorio_meridian_maps_MapInfo_Handler:Com.Valrorio.Meridian.Maps.Levelpicker.LevelPickerControl/IListenerInvoker, MeridianClassLibrary\n" +
			"n_onLevelsLoaded:()V:GetOnLevelsLoadedHandler:Com.Valrorio.Meridian.Maps.Levelpicker.LevelPickerControl/IListenerInvoker, MeridianClassLibrary\n" +
			"";
	static {
		// The static block runs before any constructor or callback, so both native methods are
		// bound before first use.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.Levelpicker.LevelPickerControl+IListenerImplementor, MeridianClassLibrary", LevelPickerControl_ListenerImplementor.class, __md_methods);
	}


	public LevelPickerControl_ListenerImplementor ()
	{
		super ();
		if (getClass () == LevelPickerControl_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.Levelpicker.LevelPickerControl+IListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onLevelSelected (com.valrorio.meridian.maps.MapInfo p0)
	{
		n_onLevelSelected (p0);
	}

	private native void n_onLevelSelected (com.valrorio.meridian.maps.MapInfo p0);


	public void onLevelsLoaded ()
	{
		n_onLevelsLoaded ();
	}

	private native void n_onLevelsLoaded ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is made on the first add, so clearing a peer that never stored a reference does
		// nothing.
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
