/*
 * Forwards each MeridianLocationManager.LocationUpdateListener callback to managed code. These are
 * three prompts to enable Bluetooth, GPS or Wi-Fi, a location error carrying a Throwable, and a
 * location update carrying a MeridianLocation. Each public method only calls its native stub,
 * which the static block binds by name and JNI signature, so the managed type decides how to
 * react. The constructor creates that managed peer, and refList keeps Java objects the managed
 * side references alive.
 */
package cyvevik;

public class LocationUpdateListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.location.MeridianLocationManager.LocationUpdateListener
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		// There are five entries, one per listener method. The name and signature in each entry
		// must match the native declaration below for registration to find it.
		__md_methods = 
			"n_onEnableBluetoothRequest:()V:GetOnEnableBluetoothRequestHandler:Com.Valrorio.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, MeridianClassLibrary\n" +
			"n_onEnableGPSRequest:()V:GetOnEnableGPSRequestHandler:Com.Valrorio.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, MeridianClassLibrary\n" +
			"n_onEnableWiFiRequest:()V:GetOnEnableWiFiRequestHandler:Com.Valrorio.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, MeridianClassLibrary\n" +
			"n_onLocationError:(Ljava/lang/Throwable;)V:GetOnLocationError_Ljava_lang_Throwable_Handler:Com.Valrorio.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, MeridianClassLibrary\n" +
			"n_onLocationUpdate:(Lcom/valrorio/meridian/location/MeridianLocation;)V:GetOnLocationUpdate_Lcom_valrorio_meridian_location_MeridianLocation_Handler:Com.Valrorio.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, MeridianClassLibrary\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.LocationUpdateListener, Meridian.Droid", LocationUpdateListener.class, __md_methods);
	}


	public LocationUpdateListener ()
	{
		super ();
		// Activation is skipped for subclasses, so only an exact LocationUpdateListener gets this
		// managed type.
		if (getClass () == LocationUpdateListener.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationUpdateListener, Meridian.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onEnableBluetoothRequest ()
	{
		n_onEnableBluetoothRequest ();
	}

	private native void n_onEnableBluetoothRequest ();


	@Override
	public void onEnableGPSRequest ()
	{
		n_onEnableGPSRequest ();
	}

	private native void n_onEnableGPSRequest ();


	@Override
	public void onEnableWiFiRequest ()
	{
		n_onEnableWiFiRequest ();
	}

	private native void n_onEnableWiFiRequest ();


	@Override
	public void onLocationError (java.lang.Throwable p0)
	{
		// The Throwable is passed on as is, and the Java side does not rethrow it.
		n_onLocationError (p0);
	}

	private native void n_onLocationError (java.lang.Throwable p0);


	@Override
	public void onLocationUpdate (com.valrorio.meridian.location.MeridianLocation p0)
	{
		n_onLocationUpdate (p0);
	}

	private native void n_onLocationUpdate (com.valrorio.meridian.location.MeridianLocation p0);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
