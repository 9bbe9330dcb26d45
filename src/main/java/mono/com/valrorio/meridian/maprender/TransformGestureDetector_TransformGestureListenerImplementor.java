/*
 * Connects the transform gesture detector's listener interface to a managed implementation, so
 * touch gestures and matrix changes detected in Java reach .NET code. Loading the class registers
 * eight native methods with the Mono runtime, and the constructor then creates the managed peer.
 * Each callback hands its coordinates or Matrix unchanged to a matching private native method. A
 * reference list, filled and emptied through two public methods, holds Java objects for the
 * managed side.
 */
package mono.com.valrorio.meridian.maprender;

public class TransformGestureDetector_TransformGestureListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.maprender.TransformGestureDetector.TransformGestureListener
{
	public static final String __md_methods;
	static {
		// The entry order here has no effect on dispatch. Each line is matched to a native method
		// by the name in its first field.
		__md_methods = 
			"n_onDoubleTap:(FF)V:GetOnDoubleTap_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onDown:(FF)V:GetOnDown_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onOneFingerLongPress:(FF)V:GetOnOneFingerLongPress_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onTap:(FF)V:GetOnTap_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onThreeFingerLongPress:(FF)V:GetOnThreeFingerLongPress_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onTransformChange:(Landroid/graphics/Matrix;)V:GetOnTransformChange_Landroid_graphics_Matrix_Handler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onTwoFingerLongPress:(FF)V:GetOnTwoFingerLongPress_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"n_onTwoFingerTap:(FF)V:GetOnTwoFingerTap_FFHandler:Com.Valrorio.Meridian.Maprender.TransformGestureDetector/ITransformGestureListenerInvoker, MeridianClassLibrary\n" +
			"";
		// The managed type name uses + to mark a nested type, the same string the constructor
		// passes for activation.
		mono.android.Runtime.register ("Com.Valrorio.Meridian.Maprender.TransformGestureDetector+ITransformGestureListenerImplementor, MeridianClassLibrary", TransformGestureDetector_TransformGestureListenerImplementor.class, __md_methods);
	}


	public TransformGestureDetector_TransformGestureListenerImplementor ()
	{
		super ();
		// Only an exact instance of this class triggers activation, so subclasses do not start a
		// second activation from this constructor.
		if (getClass () == TransformGestureDetector_TransformGestureListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Valrorio.Meridian.Maprender.TransformGestureDetector+ITransformGestureListenerImplementor, MeridianClassLibrary", "", this, new java.lang.Object[] {  });
		}
	}


	public void onDoubleTap (float p0, float p1)
	{
		n_onDoubleTap (p0, p1);
	}

	private native void n_onDoubleTap (float p0, float p1);


	/**
	 * Every gesture callback in this listener carries an (x, y) float pair, including the two- and
	 * three-finger long presses.
	 */
	public void onDown (float p0, float p1)
	{
		n_onDown (p0, p1);
	}

	private native void n_onDown (float p0, float p1);


	public void onOneFingerLongPress (float p0, float p1)
	{
		n_onOneFingerLongPress (p0, p1);
	}

	private native void n_onOneFingerLongPress (float p0, float p1);


	public void onTap (float p0, float p1)
	{
		n_onTap (p0, p1);
	}

	private native void n_onTap (float p0, float p1);


	/**
	 * Unlike the map view listener's three-finger long press, this one passes both coordinates
	 * along to native code.
	 */
	public void onThreeFingerLongPress (float p0, float p1)
	{
		n_onThreeFingerLongPress (p0, p1);
	}

	private native void n_onThreeFingerLongPress (float p0, float p1);


	/**
	 * Passes the Matrix object itself, not its values, so later changes to it are visible to
	 * whoever holds it.
	 */
	public void onTransformChange (android.graphics.Matrix p0)
	{
		n_onTransformChange (p0);
	}

	private native void n_onTransformChange (android.graphics.Matrix p0);


	public void onTwoFingerLongPress (float p0, float p1)
	{
		n_onTwoFingerLongPress (p0, p1);
	}

	private native void n_onTwoFingerLongPress (float p0, float p1);


	public void onTwoFingerTap (float p0, float p1)
	{
		n_onTwoFingerTap (p0, p1);
	}

	private native void n_onTwoFingerTap (float p0, float p1);

	/**
	 * Stays null until the first reference is added.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use. Each added object stays in it until the list is
		// cleared.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check makes clearing safe to call before any reference was added.
		if (refList != null)
			refList.clear ();
	}
}
