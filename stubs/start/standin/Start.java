package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.maprender.GLTextureMapView;
import com.valrorio.meridian.maprender.MapJNILib;
import com.valrorio.meridian.maps.MapFragment;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;

/**
 * The start: the host's part of the app, run under Robolectric by
 * {@code mvn -q test -Dtest=Start [-Dopen=<what>]}. It starts the stand-in servers, points Meridian
 * at them and opens what -Dopen names ("all" by default), printing what it shows:
 * <ul>
 * <li>peers: creates each Java peer of the app's managed code and lists its registration (the
 * managed type and each bound native method) and its activation.</li>
 * <li>map: opens the map screen (MapFragment) on the stand-in's lobby map, prints its controls and
 * the placemark markers it placed, and saves target/map.png.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void open() throws Exception {
        RestServer rest = new RestServer(new File("stubs/data"));
        Meridian.getShared().setAPIBaseUri(Uri.parse(rest.getBaseUri()));
        System.out.println("REST stand-in at " + Meridian.getShared().getAPIBaseUri());
        try {
            String open = System.getProperty("open", "all");
            if (open.equals("all") || open.equals("peers")) {
                openPeers(RuntimeEnvironment.getApplication());
            }
            if (open.equals("all") || open.equals("map")) {
                openMap();
            }
        } finally {
            rest.stop();
        }
    }

    /** Shows the map screen on the lobby map, prints its controls and markers, and saves a PNG. */
    private static void openMap() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapFragment fragment = MapFragment.newInstance(EditorKey.forMap("lobby", "demo"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MapView mapView = fragment.getMapView();
        List<String> events = new ArrayList<>();
        mapView.setMapEventListener(new MapView.MapEventListener() {
            @Override public boolean onLocationButtonClick() { return false; }
            @Override public void onLocationUpdated(MeridianLocation location) { }
            @Override public void onMapLoadFail(Throwable tr) { events.add("map load failed: " + tr); }
            @Override public void onMapLoadFinish() { events.add("map loaded"); }
            @Override public void onMapLoadStart() { }
            @Override public void onMapRenderFinish() { events.add("map rendered"); }
            @Override public void onMapTransformChange(Matrix transform) { }
            @Override public void onOrientationUpdated(MeridianOrientation orientation) { }
            @Override public void onPlacemarksLoadFinish() { events.add("placemarks loaded"); }
        });
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof GLTextureMapView) {
                ((GLTextureMapView) mapView.getChildAt(i)).getSurfaceTextureListener().onSurfaceTextureAvailable(null, 1080, 1920);
            }
        }
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("placemarks loaded") && events.stream().noneMatch(e -> e.startsWith("map load failed"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        events.forEach(System.out::println);
        System.out.println("map: " + mapView.getMapInfo().getName() + " (" + mapView.getMapKey() + ")");
        System.out.println("controls:");
        printViews(mapView, "    ");
        System.out.println("placemark markers:");
        for (Marker marker : MapJNILib.getMarkers()) {
            System.out.println("    " + marker.getName() + " at " + Arrays.toString(marker.getPosition()));
        }
        save(activity.getWindow().getDecorView(), new File("target/map.png"));
    }

    private static void printViews(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup && !(view instanceof MapView && !indent.equals("    "))) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "    ");
            }
        }
    }

    private static void save(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** Creates every peer class in the build and prints its registration and activation. */
    private static void openPeers(Application app) throws Exception {
        for (Class<?> peer : peerClasses()) {
            Object instance = create(peer, app);
            System.out.println(peer.getName() + " -> " + Runtime.getRegisteredTypes().get(peer));
            for (Runtime.Binding binding : Runtime.getBindings(peer)) {
                System.out.println("    " + binding.method.getName() + " -> " + binding.handler);
            }
            for (TypeManager.Activation activation : TypeManager.getActivations()) {
                if (activation.instance == instance) {
                    System.out.println("    activated as " + activation.typeName + " (" + activation.signature + ") " + activation.args);
                }
            }
        }
    }

    private static List<Class<?>> peerClasses() throws IOException, ClassNotFoundException {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            List<String> names = files.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("$") && n.matches("(cyvevik|daldeno|galravan|landetra|mono)/.*"))
                    .map(n -> n.substring(0, n.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .sorted().collect(Collectors.toList());
            List<Class<?>> peers = new ArrayList<>();
            for (String name : names) {
                Class<?> type = Class.forName(name);
                if (IGCUserPeer.class.isAssignableFrom(type) && type != IGCUserPeer.class) {
                    peers.add(type);
                }
            }
            return peers;
        }
    }

    /** Uses the peer's shortest constructor, given the app's context and zeros. */
    private static Object create(Class<?> peer, Context context) throws Exception {
        Constructor<?> shortest = null;
        for (Constructor<?> constructor : peer.getConstructors()) {
            if (shortest == null || constructor.getParameterCount() < shortest.getParameterCount()) {
                shortest = constructor;
            }
        }
        Class<?>[] types = shortest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == Context.class ? context : types[i] == float.class ? (Object) 0f : null;
        }
        return shortest.newInstance(args);
    }
}
