package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for the Java peer of Xamarin.Forms' PageRenderer, the view that hosts a Forms page.
 * The managed renderer lays out and draws the page; here it is a plain ViewGroup that its
 * subclass lays out.
 */
public abstract class PageRenderer extends ViewGroup {

	/**
	 * Unlike the real Xamarin.Forms peer, no constructor here calls TypeManager.Activate.
	 */
	public PageRenderer (Context context, AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
	}

	public PageRenderer (Context context, AttributeSet attrs)
	{
		super (context, attrs);
	}

	public PageRenderer (Context context)
	{
		super (context);
	}
}
