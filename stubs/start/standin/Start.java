package standin;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.valrorio.meridian.Meridian;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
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
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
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
        } finally {
            rest.stop();
        }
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
