/*
 * Draws the current-location dot as a stroked, filled circle whose fill color depends on a
 * positioning State. The two Paint objects are static, so every instance shares them. Each
 * constructor reconfigures them, and setState recolors the fill for all instances. Per-instance
 * custom colors only reach the paint through colorForState, so a changed custom color shows after
 * the next setState.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valrorio.meridian.R;

public class LocationMarker extends Marker {
    public enum State {BLUETOOTH, WIFI, SIMULATED, OLD}

    private final int bluetoothColor = Color.parseColor("#FF157dfb");
    private final int wifiColor = Color.argb(0xFF, 0x00, 0xFF, 0x00);
    private final int simulatedColor = Color.argb(0xFF, 0xFF, 0x00, 0xFF);
    private final int oldColor = Color.argb(0xFF, 0xAF, 0xAF, 0xAF);

    /**
     * Per-instance overrides start equal to the defaults above; clearCustomColor copies the
     * defaults back.
     */
    private int currentBluetoothColor = bluetoothColor;
    private int currentWifiColor = wifiColor;
    private int currentSimulatedColor = simulatedColor;
    private int currentOldColor = oldColor;

    private static final int strokeColor = Color.parseColor("#FFFFFFFF");
    /**
     * Static: the last constructor's stroke width and the last setState color apply to every
     * LocationMarker bitmap.
     */
    private static final Paint strokePaint = new Paint();

    private static final Paint fillPaint = new Paint();

    public LocationMarker(Context context, State state) {
        super(0.0f, 0.0f);

        setName(context.getString(R.string.mr_location_current_location));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setShadowLayer(4.0f, 0.0f, 0.0f, 0xff444444);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(colorForState(state));

        // The size is scaled from horizontal screen density and forced even. For example, an xdpi
        // of 320 gives ceil(37.6) = 38, which is already even.
        int dim = (int) Math.ceil(context.getResources().getDisplayMetrics().xdpi / 8.5);
        if (dim % 2 != 0) {
            dim += 1;
        }
        setSize(dim, dim);

        // The stroke width is about a ninth of the size, at least 2, and forced even. For a size
        // of 38, ceil(4.0) = 4.
        float s = (int) Math.max(Math.ceil(getSize()[0] / 9.5), 2);
        if (s % 2 != 0) {
            s += 1;
        }
        strokePaint.setStrokeWidth(s);
    }

    @Override
    public Bitmap getBitmap() {
        int[] size = getSize();
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);

        float factor = 2;

        // The drawing area shrinks by 2, leaving a margin on the right and bottom, presumably for
        // the stroke's shadow layer. The bitmap itself keeps the full size.
        size[0] -= factor;
        size[1] -= factor;

        Canvas c = new Canvas(bitmap);
        float centerX = size[0] / 2f;
        float centerY = size[1] / 2f;
        // The example values are size 38, drawn size 36 and stroke 4. The center is 18, and the
        // stroke radius is 15.5, so the ring spans 13.5 to 17.5. The fill radius is 13.5, so the
        // fill meets the ring's inner edge. The ring is drawn first and the fill is painted over
        // it.
        float fillRadius = (size[0] / 2f) - (strokePaint.getStrokeWidth()) - 0.5f;
        float strokeRadius = (size[0] / 2f) - (strokePaint.getStrokeWidth() / 2) - 0.5f;
        c.drawCircle(centerX, centerY, strokeRadius, strokePaint);
        c.drawCircle(centerX, centerY, fillRadius, fillPaint);
        return bitmap;
    }

    @Override
    public boolean canBeSelected() {
        return false;
    }

    public void setState(State state) {
        fillPaint.setColor(colorForState(state));
    }

    public int colorForState(State state) {
        // Every enum value is matched below, so this default is only a fallback. A null state
        // throws from the switch.
        int color = oldColor;
        switch (state) {
            case BLUETOOTH: {
                color = currentBluetoothColor;
                break;
            }

            case WIFI: {
                color = currentWifiColor;
                break;
            }

            case SIMULATED: {
                color = currentSimulatedColor;
                break;
            }

            case OLD: {
                color = currentOldColor;
                break;
            }
        }

        return color;
    }

    /**
     * Only the stored color changes; call setState afterwards to repaint the fill with it.
     */
    public void setCustomColor(State state, int color) {
        switch (state) {
            case BLUETOOTH: {
                currentBluetoothColor = color;
                break;
            }

            case WIFI: {
                currentWifiColor = color;
                break;
            }

            case SIMULATED: {
                currentSimulatedColor = color;
                break;
            }

            case OLD: {
                currentOldColor = color;
                break;
            }
        }
    }

    public void clearCustomColor(State state) {
        switch (state) {
            case BLUETOOTH: {
                currentBluetoothColor = bluetoothColor;
                break;
            }

            case WIFI: {
                currentWifiColor = wifiColor;
                break;
            }

            case SIMULATED: {
                currentSimulatedColor = simulatedColor;
                break;
            }

            case OLD: {
                currentOldColor = oldColor;
                break;
            }
        }
    }
}
