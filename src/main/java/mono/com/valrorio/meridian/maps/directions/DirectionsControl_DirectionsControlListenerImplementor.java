/*
 * Passes directions step changes from Java to managed code: onDirectionsStepChanged forwards the
 * int step unchanged to its native method, which is bound by the registration in the static block.
 * Construction activates the managed peer, and the reference list keeps runtime-added objects
 * reachable until cleared.
 */
package mono.com.valrorio.meridian.maps.directions;

public class DirectionsControl_DirectionsControlListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maps.directions.DirectionsControl.DirectionsControlListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature "(I)V" takes one primitive int and returns void, so the step crosses as a
		// plain value and the handler name ends in _IHandler.
		__md_methods = 
			"n_onDirectionsStepChanged:(I)V:GetOnDirectionsStepChanged_IHandler:Com.Valrorio.Meridian.Maps.Directions.DirectionsControl/IDirectionsControlListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maps.Directions.DirectionsControl+IDirectionsControlListenerImplementor, MeridianClassLibrary", DirectionsControl_DirectionsControlListenerImplementor.class, __md_methods);
	}
	
	public DirectionsControl_DirectionsControlListenerImplementor ()
	{
		super ();
		if (getClass () == DirectionsControl_DirectionsControlListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maps.Directions.DirectionsControl+IDirectionsControlListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
	}
	
	public void onDirectionsStepChanged (int step)
	{
		n_onDirectionsStepChanged (step);
	}
	
	private native void n_onDirectionsStepChanged (int step);
	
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
