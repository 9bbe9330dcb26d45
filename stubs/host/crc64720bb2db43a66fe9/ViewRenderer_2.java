package crc64720bb2db43a66fe9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for the Java peer of Xamarin.Forms' ViewRenderer&lt;TView, TNativeView&gt;, the view that
 * hosts a Forms view's native control. Here it is a plain ViewGroup that its subclass lays out.
 */
public abstract class ViewRenderer_2 extends ViewGroup {

	/**
	 * Unlike the real Xamarin.Forms peer, no constructor here calls TypeManager.Activate.
	 */
	public ViewRenderer_2 (Context context, AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
	}

	public ViewRenderer_2 (Context context, AttributeSet attrs)
	{
		super (context, attrs);
	}

	public ViewRenderer_2 (Context context)
	{
		super (context);
	}
}
