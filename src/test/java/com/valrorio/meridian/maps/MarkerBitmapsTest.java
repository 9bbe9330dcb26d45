/*
 * Checks the bitmaps that marker classes draw, under Robolectric with native graphics so sizes and
 * pixels are real. Placemark markers are parsed from JSON into a Placemark and built with
 * FlatPlacemarkMarker.Builder. Their bitmap sizes are compared against the backing drawable plus
 * padding taken from dimension resources. Other tests check that each marker keeps its own colour,
 * that the cluster count is capped, and that a location dot's colour follows its state.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerBitmapsTest {

    /**
     * The application context serves both the marker builders and the resource lookups, so the
     * expected dimensions come from the same resources the markers use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses the JSON into a Placemark on the lobby map of demo and builds a flat marker for it.
     * The JSON uses unquoted names, which org.json's tokenizer accepts.
     */
    private FlatPlacemarkMarker marker(String json) throws Exception {
        Placemark placemark = Placemark.fromJSONObject(new JSONObject(json), EditorKey.forMap("lobby", "demo"));
        return new FlatPlacemarkMarker.Builder(context).setPlacemark(placemark).build();
    }

    @Test
    public void placemarkMarkerIsSizedByItsIconTextAndDimens() throws Exception {
        // The padding is four border widths in total. With a 2 px border, for example, every
        // bitmap is 8 px wider and taller than the backing.
        int padding = 4 * context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
        int maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_text_max_width);
        Bitmap backing = android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.mr_marker_backing);

        // With an empty name, getName falls back to type_name. With no text to draw, the bitmap is
        // exactly the backing plus padding.
        FlatPlacemarkMarker iconOnly = marker("{id: e, name: '', type: elevator, type_name: Elevator, x: 1, y: 2, color: '#00897B'}");
        assertEquals("Elevator", iconOnly.getName());
        Bitmap bitmap = iconOnly.getBitmap();
        assertEquals(backing.getWidth() + padding, bitmap.getWidth());
        assertEquals(backing.getHeight() + padding, bitmap.getHeight());

        // A name adds text below the icon, so the height grows while the width stays that of the
        // backing.
        Bitmap withText = marker("{id: r, name: WC, type: restroom, x: 1, y: 2, color: '#3949AB'}").getBitmap();
        assertEquals(bitmap.getWidth(), withText.getWidth());
        assertTrue(withText.getHeight() > bitmap.getHeight());

        // getText upper-cases the label while getName keeps its case. The width is clamped at the
        // maximum text width plus padding, and the height must exceed what the short label adds
        // beyond the backing.
        FlatPlacemarkMarker longLabel = marker("{id: h, name: 'The Great Hall of the Annual Assembly', type: label_hall, x: 1, y: 2, color: '#6D4C41'}");
        assertEquals("THE GREAT HALL OF THE ANNUAL ASSEMBLY", longLabel.getText());
        assertEquals("The Great Hall of the Annual Assembly", longLabel.getName());
        assertEquals(maxTextWidth + padding, longLabel.getBitmap().getWidth());
        assertTrue(longLabel.getBitmap().getHeight() > withText.getHeight() - backing.getHeight());
    }

    @Test
    public void eachPlacemarkMarkerKeepsItsOwnColour() throws Exception {
        FlatPlacemarkMarker cafe = marker("{id: c, name: '', type: cafe, x: 1, y: 2, color: '#F4511E'}");
        // Another marker with a different colour is drawn in between. The cafe pixel check fails
        // if drawing it changes the colour the cafe marker draws with.
        marker("{id: r, name: '', type: restroom, x: 1, y: 2, color: '#43A047'}").getBitmap();
        // The inset is two border widths on each side, and side is the diameter left inside it.
        // For a 100 px bitmap with a 4 px border, inset is 8 and side is 84, so the sampled pixel
        // is (18, 50).
        int inset = 2 * context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
        Bitmap bitmap = cafe.getBitmap();
        int side = bitmap.getWidth() - 2 * inset;
        // Inside the round backing, left of the icon.
        assertEquals(0xFFF4511E, bitmap.getPixel(inset + side / 8, inset + side / 2));
    }

    /**
     * Builds count WIFI location markers and draws them as one cluster.
     */
    private Bitmap cluster(int count) {
        ArrayList<Marker> markers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            markers.add(new LocationMarker(context, LocationMarker.State.WIFI));
        }
        return new ClusteredMarker.Builder(context, null, markers).build().getBitmap();
    }

    @Test
    public void clusterCountIsCappedAt99() {
        // 150 must render exactly like 99 because counts above 99 are capped, while 98 must
        // differ, which shows the count is really drawn.
        assertTrue(cluster(150).sameAs(cluster(99)));
        assertFalse(cluster(98).sameAs(cluster(99)));
    }

    @Test
    public void locationDotTakesTheColourOfItsState() {
        LocationMarker dot = new LocationMarker(context, LocationMarker.State.BLUETOOTH);
        Bitmap bitmap = dot.getBitmap();
        // The centre pixel of the dot must equal the colour that colorForState gives for the
        // current state.
        assertEquals(dot.colorForState(LocationMarker.State.BLUETOOTH), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        // After setState, getBitmap must redraw with the new colour, and the width must match
        // getSize.
        dot.setState(LocationMarker.State.OLD);
        bitmap = dot.getBitmap();
        assertEquals(dot.colorForState(LocationMarker.State.OLD), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals(dot.getSize()[0], bitmap.getWidth());
    }
}
