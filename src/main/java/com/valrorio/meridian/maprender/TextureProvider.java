/*
 * Base for objects that supply a bitmap plus overlay settings. Each instance gets an id from a
 * static counter, and getNativeBitmap records the bitmap's size before returning it. Overlay
 * getters have defaults that subclasses can override, and each has an Interface twin that calls
 * it.
 */
package com.valrorio.meridian.maprender;

import android.graphics.Bitmap;

public abstract class TextureProvider {
	private static long idCounter = 0;

	private final long       instanceId;
	private final int[]      size  = new int[2];

	protected TextureProvider() {
		// Ids start at 0 and rise by one for each instance, in creation order.
		this.instanceId = idCounter++;
	}

	public final long getId() {
		return instanceId;
	}

	/**
	 * Returns the internal array itself, so it reflects later setSize calls; it holds {0, 0} until
	 * a size is set.
	 */
	public int[] getSize() {
		return size;
	}

	public void setSize(int w, int h) {
		size[0] = w;
		size[1] = h;
	}

	public abstract Bitmap getBitmap();

	public final Bitmap getNativeBitmap() {
		Bitmap bmp = getBitmap();
		// A null bitmap leaves the recorded size unchanged.
		if (bmp == null) {
			return null;
		} else {
			setSize(bmp.getWidth(), bmp.getHeight());
			return bmp;
		}
	}

	public class OverlayType {
		public static final short NONE           = (short) 0;
		public static final short OUTLINE_WITH_FILL = (short) 1;
		public static final short OUTLINE        = (short) 2;
		public static final short FILL           = (short) 3;
		public static final short OPEN_PATH      = (short) 4;
	}

	/**
	 * True for OUTLINE, FILL and OUTLINE_WITH_FILL; false for NONE, OPEN_PATH and any other value.
	 */
	public static boolean overlayClosed(int type) {
		return (type == OverlayType.OUTLINE)
				| (type == OverlayType.FILL)
				| (type == OverlayType.OUTLINE_WITH_FILL);
	}

	public int getOverlayType() { return OverlayType.NONE; }
	public int getOverlayTypeInterface() { return getOverlayType(); }

	public float[] getOverlayPoints() { return null; }
	public float[] getOverlayPointsInterface() { return getOverlayPoints(); }

	public long getOverlayColor() { return -1440603529L; }
	public long getOverlayColorInterface() { return getOverlayColor(); }

	public long getOverlayFillColor() { return 859010867L; }
	public long getOverlayFillColorInterface() { return getOverlayFillColor(); }

	public float getOverlayWidth() { return 5; }
	public float getOverlayWidthInterface() { return getOverlayWidth(); }
}
