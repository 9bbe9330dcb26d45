/*
 * Holds the process-wide sharing state behind a singleton, which initWithAppKey must create before
 * shared() is used. Starting or stopping posting flips a static flag and sends an intent to
 * UploadLocationService. The service reports back through onUploadServiceStarted,
 * onUploadServiceStopped and updateFriends, which pass each event to the registered listeners.
 * setMode switches position sending between the service and a periodic UploadLocationJob. Account
 * calls build an AccountRequest or UploadPhotoRequest, whose listener classes answer a Callback.
 */
package com.valrorio.meridian.locationsharing;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Location sharing for an app: the signed-in user, who shares their position with their friends
 * while posting is on, the friends and where they were last seen, and the user's account
 * operations. Listeners hear when the friends change and when posting starts and stops.
 */
public class LocationSharing {

    /**
     * Whether the app is in front; in the background, positions are sent less often and by a
     * job.
     */
    public enum Mode {FOREGROUND, BACKGROUND}

    /**
     * Receives the outcome of an account operation; failures arrive as a LocationSharingException.
     */
    public interface Callback<T> {
        void onSuccess(T result);
        void onError(LocationSharingException e);
    }

    /**
     * Receives sharing events, on whichever thread calls the package-private notifiers below.
     */
    public interface Listener {
        void onFriendsUpdated(List<Friend> friends);
        void onPostingLocationUpdatesStarted();
        void onPostingLocationUpdatesStopped();
    }

    /**
     * Intent action that asks UploadLocationService to stop; stopPostingLocationUpdates sends it.
     */
    static final String STOP_ACTION = "com.valrorio.meridian.services.locationsharing.STOP_ACTION";

    private static LocationSharing shared;
    /**
     * Static and volatile: isPostingLocationUpdates reads it without the singleton or a lock.
     * start sets it true; stop and onUploadServiceStopped set it false.
     */
    private static volatile boolean posting;

    private EditorKey appKey;
    /**
     * Application context, null until start or stop posting is first called; until then
     * setCurrentUser saves nothing and setMode schedules nothing.
     */
    private Context context;
    private User currentUser;
    /**
     * Replaced whole by updateFriends and never changed in place here; getFriends hands out the
     * list itself.
     */
    private List<Friend> friends = new ArrayList<>();
    private Mode mode = Mode.FOREGROUND;
    /**
     * Copy-on-write, so a listener may add or remove itself during delivery; each loop walks a
     * snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private LocationSharing(EditorKey appKey) {
        this.appKey = appKey;
    }

    /**
     * Sets up location sharing for an app; later calls keep the state and take a new key.
     */
    public static synchronized void initWithAppKey(EditorKey appKey) {
        // The first call creates the instance. A later call keeps the user, friends and listeners,
        // and replaces the key only when the new one is non-null.
        if (shared == null) {
            shared = new LocationSharing(appKey);
        } else if (appKey != null) {
            shared.appKey = appKey;
        }
    }

    public static synchronized LocationSharing shared() {
        if (shared == null) {
            // Throws rather than returning null when initWithAppKey has not run.
            throw new IllegalStateException("Call LocationSharing.initWithAppKey first.");
        }
        return shared;
    }

    public static boolean isPostingLocationUpdates() {
        return posting;
    }

    public EditorKey getAppKey() {
        return appKey;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * The signed-in user, or null; it is kept on the device for the upload service.
     */
    public void setCurrentUser(User user) {
        currentUser = user;
        if (context != null) {
            // Stored under UploadLocationService's keys; putting a null string removes the saved
            // user.
            context.getSharedPreferences(UploadLocationService.PREFS_KEY, Context.MODE_PRIVATE).edit()
                    .putString(UploadLocationService.USER_KEY, user == null ? null : user.toJSON()).apply();
        }
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * In the background, while posting, the job sends the position; in front, the service does.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (context != null) {
            // Example: BACKGROUND while posting schedules the job every 15 minutes under JOB_ID.
            // Any other pair, such as BACKGROUND while not posting or FOREGROUND while posting,
            // cancels it. Scheduling the same JOB_ID again replaces the earlier job. With no
            // context yet, only the mode field changes.
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            if (mode == Mode.BACKGROUND && posting) {
                scheduler.schedule(new JobInfo.Builder(UploadLocationJob.JOB_ID, new ComponentName(context, UploadLocationJob.class))
                        .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                        .build());
            } else {
                scheduler.cancel(UploadLocationJob.JOB_ID);
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts sharing the current user's position: the upload service starts.
     */
    public void startPostingLocationUpdates(Context context) {
        this.context = context.getApplicationContext();
        // Saves the current user again now that a context exists, so the service can find it in
        // preferences.
        setCurrentUser(currentUser);
        // Set before the service starts, so a job that runs in the meantime already sees posting
        // on.
        posting = true;
        // The intent carries the app key and the user; starting the service while it already runs
        // delivers it a new start request.
        context.startService(UploadLocationService.getIntent(context, appKey, currentUser));
    }

    /**
     * Stops sharing: the upload service tells the server and stops.
     */
    public void stopPostingLocationUpdates(Context context) {
        this.context = context.getApplicationContext();
        // Cleared at once, but listeners hear onPostingLocationUpdatesStopped only when the
        // service reports that it has stopped.
        posting = false;
        context.startService(new Intent(context, UploadLocationService.class).setAction(STOP_ACTION));
    }

    /**
     * Called once the upload service is running; tells each listener.
     */
    void onUploadServiceStarted() {
        for (Listener listener : listeners) {
            listener.onPostingLocationUpdatesStarted();
        }
    }

    void onUploadServiceStopped() {
        // Cleared here as well, so the flag is false after any service stop, not only one asked
        // for through stopPostingLocationUpdates.
        posting = false;
        for (Listener listener : listeners) {
            listener.onPostingLocationUpdatesStopped();
        }
    }

    void updateFriends(List<Friend> friends) {
        // The new list replaces the old one before listeners are told, so getFriends inside a
        // listener already returns it.
        this.friends = friends;
        for (Listener listener : listeners) {
            listener.onFriendsUpdated(friends);
        }
    }

    LocationSharingException toSharingException(Throwable tr) {
        // Passes a LocationSharingException through unchanged and wraps anything else, so this
        // method never double-wraps.
        return tr instanceof LocationSharingException ? (LocationSharingException) tr : new LocationSharingException(tr);
    }

    /**
     * Signs the current user out; the device forgets them.
     */
    public void signOut(Callback<Void> callback) {
        // Errors reach the callback through SharingCallbackErrorListener, as in the other account
        // calls; SignOutListener gets both this instance and the callback.
        new AccountRequest(Request.Method.POST, "/sign_out", new JSONObject(), null,
                new SignOutListener(this, callback), new SharingCallbackErrorListener(this, callback)).sendRequest();
    }

    /**
     * Changes the current user's password; the callback gets the user as the server then holds
     * them.
     */
    public void changePassword(String newPassword, Callback<User> callback) {
        JSONObject body;
        try {
            // The checked exception is rethrown unchecked, so the caller gets no callback when the
            // body cannot be built.
            body = new JSONObject().put("password", newPassword);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The new password is also handed to AccountRequest separately from the body.
        new AccountRequest(Request.Method.PUT, "/password", body, newPassword,
                new PasswordChangeListener(this, callback), new SharingCallbackErrorListener(this, callback)).sendRequest();
    }

    /**
     * Stops sharing positions with a friend, both ways.
     */
    public void removeFriend(Friend friend, Callback<Void> callback) {
        // The friend's key goes into the path; a DELETE sends no body.
        new AccountRequest(Request.Method.DELETE, "/friends/" + friend.getKey(), null, null,
                new FriendRemovedListener(this, callback), new SharingCallbackErrorListener(this, callback)).sendRequest();
    }

    /**
     * Uploads a photo of the current user; the callback gets the user as the server then holds
     * them.
     */
    public void uploadPhoto(Context context, Uri photoUri, Callback<User> callback) {
        // Unlike the other account calls, this one takes the caller's Context and the photo Uri,
        // and it is queued with enqueue rather than sendRequest.
        new UploadPhotoRequest.Builder()
                .setContext(context)
                .setPhotoUri(photoUri)
                .setListener(new UserIdListener(this, callback))
                .setErrorListener(new WrappedSharingErrorListener(this, callback))
                .build()
                .enqueue();
    }
}
