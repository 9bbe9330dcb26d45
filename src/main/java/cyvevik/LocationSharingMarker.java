/*
 * Extends the map Marker so that its image comes from managed code, and getBitmap returns whatever
 * the native stub produces. Three constructors mirror the superclass ones that take two, four or
 * five floats. Each passes the values to super first and then activates the managed peer with the
 * same values. The static block registers getBitmap, and refList keeps Java objects the managed
 * side references reachable.
 */
package cyvevik;

public class LocationSharingMarker
	extends com.valrorio.meridian.maps.Marker
	implements
		mono.android.IGCUserPeer
{
public static final String __md_methods;
	// Binds the native methods below to their managed handlers.
	static {
		__md_methods = 
			"n_getBitmap:()Landroid/graphics/Bitmap;:GetGetBitmapHandler\n" +
			"";
		mono.android.Runtime.register ("Meridian.Droid.LocationSharingMarker, Meridian.Droid", LocationSharingMarker.class, __md_methods);
	}


	public LocationSharingMarker (float p0, float p1)
	{
		super (p0, p1);
		if (getClass () == LocationSharingMarker.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationSharingMarker, Meridian.Droid", "System.Single, mscorlib:System.Single, mscorlib", this, new java.lang.Object[] { p0, p1 });
	}


	public LocationSharingMarker (float p0, float p1, float p2, float p3)
	{
		super (p0, p1, p2, p3);
		if (getClass () == LocationSharingMarker.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationSharingMarker, Meridian.Droid", "System.Single, mscorlib:System.Single, mscorlib:System.Single, mscorlib:System.Single, mscorlib", this, new java.lang.Object[] { p0, p1, p2, p3 });
	}


	public LocationSharingMarker (float p0, float p1, float p2, float p3, float p4)
	{
		super (p0, p1, p2, p3, p4);
		if (getClass () == LocationSharingMarker.class)
			mono.android.TypeManager.Activate ("Meridian.Droid.LocationSharingMarker, Meridian.Droid", "System.Single, mscorlib:System.Single, mscorlib:System.Single, mscorlib:System.Single, mscorlib:System.Single, mscorlib", this, new java.lang.Object[] { p0, p1, p2, p3, p4 });
	}


	@Override
	public android.graphics.Bitmap getBitmap ()
	{
		return n_getBitmap ();
	}

	private native android.graphics.Bitmap n_getBitmap ();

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
