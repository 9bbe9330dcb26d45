/*
 * Exercises LocationSharing against the RestServer: posting locations through
 * UploadLocationService and UploadLocationJob, and account calls that answer through a callback.
 * Each test sets a current user, then drives the service by hand with Robolectric's
 * ServiceController, replaying each intent the app started. Listener and callback events go into a
 * single list that the tests wait on with Await. The simulated provider is installed on Meridian
 * before LocationSharing is initialised, and each call to at pushes a new location through it.
 */
package com.valrorio.meridian.locationsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.SimulatedLocationProvider;
import com.valrorio.meridian.log.MeridianLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import standin.RestServer;

/**
 * Native graphics mode is needed so the photo test can encode, decode and scale real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationSharingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SimulatedLocationProvider provider = new SimulatedLocationProvider();
    private final List<String> events = new ArrayList<>();
    private RestServer rest;
    private LocationSharing sharing;

    /**
     * Friend updates are recorded as "friends" followed by name@mapId for each friend, so counting
     * one exact string counts how many friend updates arrived.
     */
    private final LocationSharing.Listener listener = new LocationSharing.Listener() {
        @Override public void onFriendsUpdated(List<Friend> friends) {
            StringBuilder text = new StringBuilder("friends");
            for (Friend friend : friends) {
                text.append(' ').append(friend.getName()).append('@').append(friend.getLocation().getMapKey().getId());
            }
            events.add(text.toString());
        }
        @Override public void onPostingLocationUpdatesStarted() { events.add("started"); }
        @Override public void onPostingLocationUpdatesStopped() { events.add("stopped"); }
    };

    private final LocationSharing.Callback<Object> callback = new LocationSharing.Callback<Object>() {
        // A User result is recorded by its password, so a password change or a photo upload reads
        // "success <password>"; any other result, including null, is recorded as it is.
        @Override public void onSuccess(Object result) { events.add("success " + (result instanceof User ? ((User) result).getPassword() : result)); }
        // Errors are recorded by the simple class name of their cause, for example "error
        // AuthFailureError" for a refused sign-out.
        @Override public void onError(LocationSharingException e) { events.add("error " + (e == null ? null : e.getCause().getClass().getSimpleName())); }
    };

    @Before
    public void signIn() throws Exception {
        rest = StandIns.pointMeridianAtRest();
        Meridian.getShared().setLocationProvider(provider);
        // Initialisation takes the parent of a map key, and the listener is added after it so that
        // it hears every event of the test.
        LocationSharing.initWithAppKey(EditorKey.forMap("lobby", "demo").getParent());
        sharing = LocationSharing.shared();
        sharing.addListener(listener);
    }

    private void at(float x, float y) {
        MeridianLocation location = new MeridianLocation();
        location.setMap(EditorKey.forMap("lobby", "demo"));
        location.setPoint(new PointF(x, y));
        provider.setLocation(location);
    }

    private long count(String event) {
        // Counts exact matches, because the same friends string repeats once for each update.
        return events.stream().filter(event::equals).count();
    }

    @Test
    public void postingSendsMovesPastTheThresholdAndStopTurnsSharingOff() throws Exception {
        sharing.setCurrentUser(new User("ada", "Ada", "ada@example.com", "engine"));
        sharing.startPostingLocationUpdates(app);
        // Starting to post saves the current user as JSON in the service's preferences before the
        // service has run; the assertion reads that user back by its key.
        assertEquals("ada", User.fromJSON(app.getSharedPreferences(UploadLocationService.PREFS_KEY, Context.MODE_PRIVATE)
                .getString(UploadLocationService.USER_KEY, null)).getKey());
        // The intent that startPostingLocationUpdates started is replayed to create the service;
        // startId 1 here is followed by 2 and 3 for later commands.
        ServiceController<UploadLocationService> service = Robolectric.buildService(UploadLocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(List.of("started"), events);
        assertTrue(LocationSharing.isPostingLocationUpdates() && UploadLocationService.isRunning());

        at(100, 100);
        // The first location brings one friend update.
        Await.until(() -> count("friends Grace@lobby") == 1);
        // A 3-unit move stays under the posting threshold, so after idling the count is still 1,
        // whereas the 40-unit move to (140, 100) posts again.
        at(103, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("friends Grace@lobby"));
        at(140, 100);
        Await.until(() -> count("friends Grace@lobby") == 2);

        // Background mode schedules UploadLocationJob; its upload is run directly here and posts
        // once more before its completion runnable fires, and foreground mode cancels the job
        // again.
        sharing.setMode(LocationSharing.Mode.BACKGROUND);
        assertEquals(UploadLocationJob.JOB_ID, app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());
        Robolectric.buildService(UploadLocationJob.class).create().get().upload(() -> events.add("job done"));
        Await.until(() -> count("friends Grace@lobby") == 3 && events.contains("job done"));
        sharing.setMode(LocationSharing.Mode.FOREGROUND);
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());

        sharing.stopPostingLocationUpdates(app);
        // Stopping starts the service once more, and that command must be delivered by hand before
        // the service stops; idling afterwards confirms that "stopped" is reported only once.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Await.until(() -> events.contains("stopped"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("stopped"));
        assertFalse(rest.isSharing("ada") || LocationSharing.isPostingLocationUpdates() || UploadLocationService.isRunning());
    }

    @Test
    public void postingEndsAfterANewPasswordOrASignOut() throws Exception {
        sharing.setCurrentUser(new User("edsger", "Edsger", "edsger@example.com", "semaphore"));
        sharing.startPostingLocationUpdates(app);
        ServiceController<UploadLocationService> service = Robolectric.buildService(UploadLocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        at(300, 200);
        Await.until(() -> rest.isSharing("edsger"));
        // The cast to the raw Callback type lets the Object callback be passed where a differently
        // typed callback is expected.
        sharing.changePassword("monitor", (LocationSharing.Callback) callback);
        Await.until(() -> events.contains("success monitor"));
        // Stopping after a password change must still end sharing on the server, which the next
        // assertion checks.
        sharing.stopPostingLocationUpdates(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Await.until(() -> events.contains("stopped"));
        assertFalse(rest.isSharing("edsger") || UploadLocationService.isRunning());

        sharing.startPostingLocationUpdates(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // Signing out while the service runs: the next location after the user is cleared makes
        // posting stop, which gives the second "stopped".
        sharing.signOut((LocationSharing.Callback) callback);
        Await.until(() -> sharing.getCurrentUser() == null);
        at(400, 200);
        Await.until(() -> count("stopped") == 2);
        assertFalse(LocationSharing.isPostingLocationUpdates() || UploadLocationService.isRunning());
    }

    @Test
    public void accountOperationsReachTheCallback() throws Exception {
        sharing.setCurrentUser(new User("alan", "Alan", "alan@example.com", "machine"));
        sharing.removeFriend(Friend.fromJSON(new org.json.JSONObject("{\"key\": \"ada\"}")), (LocationSharing.Callback) callback);
        // Removing a friend succeeds with a null result and writes a log line ending in "event
        // Sharing / Friend Removed".
        Await.until(() -> events.contains("success null"));
        assertTrue(MeridianLogger.getRecentLines().stream().anyMatch(line -> line.endsWith("event Sharing / Friend Removed")));

        sharing.changePassword("turing", (LocationSharing.Callback) callback);
        Await.until(() -> events.contains("success turing"));
        assertEquals("turing", sharing.getCurrentUser().getPassword());

        sharing.signOut((LocationSharing.Callback) callback);
        // The third event is the sign-out result, after which the current user is null.
        Await.until(() -> events.size() == 3);
        assertNull(sharing.getCurrentUser());

        sharing.setCurrentUser(new User("alan", "Alan", "alan@example.com", "machine"));
        // Signing the same user out a second time is refused, and the callback's onError receives
        // an AuthFailureError cause.
        sharing.signOut((LocationSharing.Callback) callback);
        Await.until(() -> events.contains("error AuthFailureError"));
    }

    @Test
    public void photoReachesTheServerScaledTo500PixelsAsAJpegOfTheUser() throws Exception {
        sharing.setCurrentUser(new User("grace", "Grace", "grace@example.com", "compiler"));
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Robolectric's MediaStore reads any picture as 100x100, so the photo is that size.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri photo = Uri.parse("content://photos/grace.png");
        // The content resolver serves the photo URI from the cache file, so uploadPhoto reads the
        // PNG written above.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        sharing.uploadPhoto(app, photo, (LocationSharing.Callback) callback);
        // Success reports the user, recorded by password; the server then holds a 500x500 JPEG, so
        // the 100x100 picture was scaled up to 500 pixels.
        Await.until(() -> events.contains("success compiler"));
        assertEquals("image/jpg 500x500", rest.getPhoto("grace"));
    }
}
