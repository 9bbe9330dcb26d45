/*
 * Checks the Java peer classes against the mono.android Runtime and TypeManager. Every concrete
 * class in the listed packages that implements IGCUserPeer must, once loaded, be registered with
 * Runtime, and the number of non-empty __md_methods entries, bindings and declared native methods
 * must all match. The constructors must record an activation naming their managed type,
 * constructor signature and arguments. It also checks that the campaigns broadcast resolves to
 * CampaignReceiver.
 */
package cyvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.valrorio.meridian.locationsharing.UploadLocationService;
import com.valrorio.meridian.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import galravan.LocalBinder;
import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The managed type and signature each activation of an object asked for. */
    private static List<String> activations(Object instance) {
        // TypeManager keeps every activation of the whole run, so only those whose instance is
        // this very object (identity, not equals) are kept. Each becomes, for example, "X (A:B)
        // [1.0, 2.0]".
        List<String> found = new ArrayList<>();
        for (TypeManager.Activation activation : TypeManager.getActivations()) {
            if (activation.instance == instance) {
                found.add(activation.typeName + " (" + activation.signature + ") " + activation.args);
            }
        }
        return found;
    }

    @Test
    public void everyPeerRegistersWithAllItsMethodsBoundAndTheReceiverIsDeclared() throws Exception {
        Path classes = Paths.get("target/classes");
        List<String> names;
        try (Stream<Path> files = Files.walk(classes)) {
            // For example, cyvevik/CampaignReceiver.class becomes cyvevik.CampaignReceiver; the 6
            // is the length of ".class". Names with $ (nested and anonymous classes) are skipped,
            // and backslashes are turned into slashes for Windows paths.
            names = files.map(p -> classes.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> n.endsWith(".class") && !n.contains("$") && n.matches("(cyvevik|daldeno|galravan|landetra|mono)/.*"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).collect(Collectors.toList());
        }
        int peers = 0;
        for (String name : names) {
            // Class.forName initializes the class, after which Runtime is expected to hold its
            // registration.
            Class<?> type = Class.forName(name);
            if (!IGCUserPeer.class.isAssignableFrom(type) || type.isInterface()) {
                continue;
            }
            peers++;
            Field table = type.getField("__md_methods");
            // __md_methods must be a public static field, otherwise getField throws and the test
            // fails.
            String[] entries = ((String) table.get(null)).split("\n");
            long natives = Arrays.stream(type.getDeclaredMethods()).filter(m -> Modifier.isNative(m.getModifiers())).count();
            assertTrue(name, Runtime.getRegisteredTypes().containsKey(type));
            // Empty entries are filtered out because register skips them, so a count that differs
            // from the natives means a native method has no entry.
            assertEquals(name, Arrays.stream(entries).filter(e -> !e.isEmpty()).count(), Runtime.getBindings(type).size());
            assertEquals(name, natives, Runtime.getBindings(type).size());
        }
        // Adding or removing a peer class means changing 42.
        assertEquals(42, peers);

        Intent broadcast = new Intent("com.valrorio.meridian.CAMPAIGNS_BROADCAST").addCategory(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        // get(0) throws if no receiver is declared for this action and category, which fails the
        // test.
        assertEquals(CampaignReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }

    @Test
    public void constructorsActivateTheirOwnManagedTypeWithTheirSignature() {
        // Float parameters are named by their managed type, and the types are joined with colons.
        String single = "System.Single, mscorlib";
        assertEquals(List.of("Meridian.Droid.LocationSharingMarker, Meridian.Droid (" + single + ":" + single + ") [1.0, 2.0]"),
                activations(new LocationSharingMarker(1, 2)));
        assertEquals(List.of("Meridian.Droid.LocationSharingMarker, Meridian.Droid (" + String.join(":", single, single, single, single)
                + ") [1.0, 2.0, 3.0, 4.0]"), activations(new LocationSharingMarker(1, 2, 3, 4)));
        assertEquals(1, activations(new LocationSharingMarker(1, 2, 3, 4, 5)).size());

        MapView mapView = new MapView(app);
        assertEquals(List.of("Meridian.Droid.TagsMapActivity+FriendTimerTask, Meridian.Droid (Com.Valrorio.Meridian.Maps.MapView, "
                + "MeridianClassLibrary:Android.Content.Context, Mono.Android) [" + mapView + ", " + app + "]"),
                activations(new TagsMapActivity_FriendTimerTask(mapView, app)));
        UploadLocationService service = Robolectric.buildService(UploadLocationService.class).get();
        assertEquals(List.of("Meridian.Droid.Helpers.LocalBinder, Meridian.Droid (Com.Valrorio.Meridian.Locationsharing.UploadLocationService, "
                + "MeridianClassLibrary) [" + service + "]"), activations(new LocalBinder(service)));
        assertEquals(List.of("Meridian.Droid.MapViewRenderer, Meridian.Droid (Android.Content.Context, Mono.Android) [" + app + "]"),
                activations(new MapViewRenderer(app)));

        // An anonymous subclass must record no activation: a constructor activates only when the
        // instance's class is the peer class itself.
        assertEquals(List.of(), activations(new LocationSharingMarker(1, 2) {
        }));
    }
}
