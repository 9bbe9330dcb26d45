/*
 * Loads placemarks for one map, or for a single placemark, builds markers from them on background
 * tasks, and hands the markers to the map as Transactions through MarkerManagerCallbacks. Each
 * page that reaches onResponse starts a MarkerCreationTask, and onTaskComplete queues that task's
 * markers as a transaction. Four RunningStatus objects track paging, marker creation, transaction
 * delivery and map readiness. onLoadFinished is reported from whichever step completes the last of
 * them. Transactions made before finishLoading wait in pendingTransactions or
 * deferredTransactions. markers holds the loaded markers, addedMarkers the externally added ones,
 * and placemarkByMarker maps markers back to their placemarks.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.RunningStatus;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.requests.MeridianJSONRequest;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.requests.PlacemarkRequest;
import com.valrorio.meridian.requests.PlacemarksRequest;
import com.valrorio.meridian.views.MeridianIconDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class PlacemarkMarkerManager implements MeridianRequest.PageListener<List<Placemark>>, MeridianRequest.ErrorListener {
    /**
     * Receives everything the manager produces: options and an override hook used while building
     * markers, transactions to draw or remove, a clear request, and load lifecycle events keyed by
     * the map key.
     */
    interface MarkerManagerCallbacks {
        MapOptions getOptions();

        Marker markerForPlacemark(Placemark placemark);

        void onMarkersAdded(EditorKey mapKey, List<Marker> markers);
        void onMarkersRemoved(EditorKey mapKey, List<Marker> markers);

        void onTransaction(Transaction transaction);

        void clearMap();

        void onLoadStarted(EditorKey mapKey);
        void onLoadFinished(EditorKey mapKey);
        void onLoadCancelled(EditorKey mapKey);
        void onLoadError(EditorKey mapKey, Throwable e);
    }

    final MarkerManagerCallbacks callbacks;
    private final EditorKey mapKey;
    private final Context context;
    /**
     * Either a single-placemark request, whose results arrive through a PlacemarkListListener
     * wrapping this manager, or a paged placemarks request that calls this manager directly.
     */
    private final MeridianJSONRequest request;
    private RunningStatus pageStatus = new RunningStatus();
    /**
     * readyStatus is finished by finishLoading; until then transactions are held instead of being
     * sent to the map.
     */
    private RunningStatus readyStatus = new RunningStatus(true);
    private RunningStatus tasksStatus = new RunningStatus();
    private RunningStatus transactionStatus = new RunningStatus();
    private CopyOnWriteArrayList<Placemark> placemarks = new CopyOnWriteArrayList<>();
    /**
     * markers holds markers built from loaded placemarks; addedMarkers holds markers passed to
     * addMarkers or to non-REMOVE transactions.
     */
    private CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();
    /**
     * Transactions from queueTransaction made before the map was ready; finishLoading sends them,
     * and removeTransactionsFor removes them.
     */
    private CopyOnWriteArrayList<Transaction> pendingTransactions = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<MarkerCreationTask> runningTasks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Marker> addedMarkers = new CopyOnWriteArrayList<>();
    /**
     * Transactions from dispatchTransaction made before the map was ready; finishLoading sends
     * them and clears the list.
     */
    private CopyOnWriteArrayList<Transaction> deferredTransactions = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<Marker, Placemark> placemarkByMarker = new ConcurrentHashMap<>();

    /**
     * Drops by 0.1 per page, so earlier pages get a higher marker weight: the first page gets 1.9
     * and the second 1.8. Once the value is at or below 1, every later page gets weight 1.
     */
    private float scaleFactor = 2f;
    private boolean visible;

    PlacemarkMarkerManager(Context context, EditorKey key, MarkerManagerCallbacks callbacks, boolean isVisible, @Nullable EditorKey placemarkKey) {
        this.callbacks = callbacks;
        mapKey = key;
        this.context = context;

        visible = isVisible;

        // With a placemark key, only that placemark is fetched, and the key's grandparent serves
        // as the app key; otherwise all placemarks of the map are requested page by page.
        if (placemarkKey != null) {
            request = new PlacemarkRequest.Builder()
                    .setPlacemarkID(placemarkKey.getId())
                    .setAppKey(placemarkKey.getParent().getParent())
                    .setErrorListener(this)
                    .setListener(new PlacemarkListListener(this))
                    .build();
        } else {
            request = new PlacemarksRequest.Builder()
                    .setMapKey(key)
                    .setListener(this)
                    .setErrorListener(this)
                    .build();
        }
        // A manager created hidden does not load until setVisible(true).
        if (visible) {
            startRequest();
        }
    }

    /**
     * Drops pending transactions owned by listener. If that empties the queue after all tasks are
     * done, it closes the transaction phase and reports the load finished.
     */
    void removeTransactionsFor(Transaction.Listener listener) {
        // Removing inside the loop works because the copy-on-write iterator walks a snapshot of
        // the list.
        for (Transaction tx : pendingTransactions) {
            if (tx.getListener().equals(listener)) {
                pendingTransactions.remove(tx);
            }
        }

        if (tasksStatus.isDone() && transactionStatus.isRunning() && pendingTransactions.size() <= 0) {
            transactionStatus.finish();
            callbacks.onLoadFinished(mapKey);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. New markers are tracked, observed for changes
     * and sent as one transaction, then the load is closed if this was the last running task after
     * the last page.
     */
    private void onTaskComplete(MarkerCreationTask task, ArrayList<Marker> created) {
        runningTasks.remove(task);

        // A task that built no markers, for example because every placemark was hidden, queues
        // nothing but still counts toward finishing.
        if (created.size() > 0) {
            markers.addAll(created);

            for (Marker marker : created) {
                marker.addChangeListener(markerListener);
            }

            Transaction transaction = new Transaction.Builder()
                    .addMarkers(created)
                    .setListener(new TransactionCompletionListener(this))
                    .build();

            queueTransaction(transaction);
        }

        // tasksStatus finishes only when paging is done and no task is left, so a fast early page
        // cannot end the load.
        if (pageStatus.isDone() && runningTasks.size() <= 0) {
            tasksStatus.finish();
            callbacks.onMarkersAdded(mapKey, new ArrayList<Marker>(markers));

            // If no transaction ever started, the phase is opened and closed at once so
            // onLoadFinished can still fire; if the map is not yet ready, finishLoading reports it
            // instead.
            if (pendingTransactions.size() <= 0 && !transactionStatus.isStarted()) {
                transactionStatus.start();
                transactionStatus.finish();
                if (readyStatus.isDone()) {
                    callbacks.onLoadFinished(mapKey);
                }
            }

            // Transactions still waiting to complete report the finish from removeTransactionsFor.
            if (created.size() <= 0 && transactionStatus.isRunning() && pendingTransactions.size() <= 0) {
                transactionStatus.finish();
                callbacks.onLoadFinished(mapKey);
            }
        }
    }

    /**
     * A non-empty transaction goes to the map at once when the map is ready, marking the
     * transaction phase started; otherwise it waits in pendingTransactions for finishLoading.
     */
    private void queueTransaction(Transaction transaction) {
        if (transaction.getMarkers() != null && transaction.getMarkers().length > 0) {
            if (readyStatus.isDone()) {
                if (!transactionStatus.isStarted()) {
                    transactionStatus.start();
                }
                // While hidden, the transaction is not sent; setVisible(true) later resends all
                // loaded markers once tasks are done.
                if (visible) {
                    callbacks.onTransaction(transaction);
                }
            } else {
                // Queue them up
                pendingTransactions.add(transaction);
            }
        }
    }

    /**
     * Used for externally applied changes, ignoring visibility and transactionStatus; before
     * readiness the transaction is held in deferredTransactions.
     */
    private void dispatchTransaction(Transaction transaction) {
        if (transaction.getMarkers() != null && transaction.getMarkers().length > 0) {
            if (readyStatus.isDone()) {
                callbacks.onTransaction(transaction);
            } else {
                // Queue them up
                deferredTransactions.add(transaction);
            }
        }
    }

    @Nullable
    Placemark getPlacemark(@NonNull Marker marker) {
        if (placemarkByMarker == null) {
            return null;
        }

        return placemarkByMarker.get(marker);
    }

    /**
     * pageStatus blocks a second send, so repeated setVisible(true) calls load only once.
     */
    private void startRequest() {
        if (!pageStatus.isStarted()) {
            pageStatus.start();
            request.sendRequest();
            callbacks.onLoadStarted(mapKey);
        }
    }

    /**
     * Stops each running phase and discards queued transactions, then reports onLoadCancelled
     * once, and only if some phase was actually running.
     */
    void cancelAll() {
        boolean cancelled = false;

        if (pageStatus.isRunning()) {
            request.cancel();
            pageStatus.cancel();
            cancelled = true;
        }

        if (tasksStatus.isRunning()) {
            for (MarkerCreationTask task : runningTasks) {
                task.cancel(true);
            }
            runningTasks.clear();
            tasksStatus.cancel();
            cancelled = true;
        }

        if (transactionStatus.isRunning()) {
            cancelled = true;
            transactionStatus.cancel();
            pendingTransactions.clear();
        }

        if (cancelled && callbacks != null) {
            callbacks.onLoadCancelled(mapKey);
        }
    }

    /**
     * REMOVE detaches the change listener and forgets the marker in both lists and in
     * placemarkByMarker. Other types register a marker only if neither list already has it, so no
     * marker is observed twice. The transaction is then dispatched as given.
     */
    void applyTransaction(Transaction transaction) {
        if (transaction.getMarkers() != null && transaction.getMarkers().length > 0) {
            for (Marker marker : transaction.getMarkers()) {
                if (transaction.getType() == Transaction.Type.REMOVE) {
                    if (addedMarkers.contains(marker)) {
                        marker.removeChangeListener(markerListener);
                        addedMarkers.remove(marker);
                    }
                    if (markers.contains(marker)) {
                        marker.removeChangeListener(markerListener);
                        markers.remove(marker);
                    }
                    if (placemarkByMarker.containsKey(marker)) {
                        placemarkByMarker.remove(marker);
                    }
                } else {
                    if (!addedMarkers.contains(marker) && !markers.contains(marker)) {
                        addedMarkers.add(marker);
                        marker.addChangeListener(markerListener);
                    }
                }
            }

            dispatchTransaction(transaction);
        }
    }

    /**
     * The UPDATE sent carries every marker in addedMarkers, not just the new ones, so earlier
     * additions are sent again.
     */
    void addMarkers(Collection<Marker> markers) {
        if (markers.size() > 0) {
            addedMarkers.addAll(markers);
            for (Marker marker : markers) {
                marker.addChangeListener(markerListener);
            }

            Transaction transaction = new Transaction.Builder()
                    .setType(Transaction.Type.UPDATE)
                    .addMarkers(addedMarkers)
                    .build();

            dispatchTransaction(transaction);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Called once per page. A non-empty page starts one creation task with the next weight. A null
     * or empty page ends paging, and if no task is running it closes the load here, because no
     * onTaskComplete will follow.
     */
    @Override
    public void onResponse(List<Placemark> result) {
        if (!tasksStatus.isStarted()) {
            tasksStatus.start();
        }

        if (result != null && result.size() > 0) {
            placemarks.addAll(result);

            MarkerCreationTask task = new MarkerCreationTask();

            if (scaleFactor <= 1f) {
                task.setWeight(1f);
            } else {
                scaleFactor -= .1f;
                task.setWeight(scaleFactor);
            }

            runningTasks.add(task);

            task.execute(result.toArray(new Placemark[result.size()]));

            // Paging finishes only after the last page, so the task that completes last can close
            // the task phase.
            if (request.isLastPage()) {
                pageStatus.finish();
            }
        } else {
            pageStatus.finish();

            // There might be 0 placemarks, make sure that you still trigger the map callbacks
            if (runningTasks.size() <= 0) {
                tasksStatus.finish();
                callbacks.onMarkersAdded(mapKey, new ArrayList<Marker>(markers));
                if (!transactionStatus.isStarted()) {
                    transactionStatus.start();
                    transactionStatus.finish();
                } else if (transactionStatus.isRunning() && pendingTransactions.size() <= 0) {
                    transactionStatus.finish();
                }

                if (readyStatus.isDone() && transactionStatus.isDone()) {
                    callbacks.onLoadFinished(mapKey);
                }
            }
        }
    }

    /**
     * Paging is marked failed and the error reported; tasks already running are not cancelled and
     * still complete.
     */
    @Override public void onError(Throwable e) {
        pageStatus.error(e);
        // There was an error loading markers
        callbacks.onLoadError(mapKey, e);
    }

    /**
     * Becoming visible starts loading if it has not started. Once tasks are done, the loaded
     * markers are re-sent as UPDATE or REMOVE to match the new visibility.
     */
    void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            startRequest();
        }

        if (tasksStatus.isDone() && markers.size() > 0) {
            callbacks.onTransaction(new Transaction.Builder().addMarkers(markers).setType(visible ? Transaction.Type.UPDATE : Transaction.Type.REMOVE).build());
        }
    }

    /**
     * Cancels tasks, detaches listeners, empties the lists and clears the map, without touching
     * any RunningStatus or firing load callbacks.
     */
    void clearAll() {
        for (MarkerCreationTask task : runningTasks) {
            task.cancel(true);
        }
        runningTasks.clear();
        placemarks.clear();
        for (Marker marker : markers) {
            marker.removeChangeListener(markerListener);
        }
        markers.clear();
        for (Marker marker : addedMarkers) {
            marker.removeChangeListener(markerListener);
        }
        addedMarkers.clear();
        placemarkByMarker.clear();
        callbacks.clearMap();
        pendingTransactions.clear();
    }

    /**
     * Removes only markers from addMarkers or applyTransaction; markers loaded from placemarks
     * stay on the map.
     */
    void removeAddedMarkers() {
        if (addedMarkers.size() > 0) {
            Transaction transaction = new Transaction.Builder()
                    .setType(Transaction.Type.REMOVE)
                    .addMarkers(addedMarkers)
                    .build();
            callbacks.onTransaction(transaction);
            for (Marker marker : addedMarkers) {
                marker.removeChangeListener(markerListener);
            }
            addedMarkers.clear();
        }
    }

    /**
     * The getters return copies, so callers cannot change the internal lists.
     */
    List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    List<Placemark> getPlacemarks() {
        return new ArrayList<>(placemarks);
    }

    List<Marker> getAddedMarkers() {
        return new ArrayList<>(addedMarkers);
    }

    /**
     * Marks the map ready and sends held transactions. Deferred ones are always sent. Pending ones
     * are sent only when visible and no transaction phase has started, and they stay listed until
     * removeTransactionsFor drops them. A visible load whose transactions are still in flight
     * returns early and leaves onLoadFinished to removeTransactionsFor or onTaskComplete.
     */
    void finishLoading() {
        readyStatus.finish();
        for (Transaction tx : deferredTransactions) {
            callbacks.onTransaction(tx);
        }
        deferredTransactions.clear();
        if (visible) {
            if (!transactionStatus.isStarted()) {
                for (Transaction tx : pendingTransactions) {
                    callbacks.onTransaction(tx);
                }
                transactionStatus.start();
            }
            if (!transactionStatus.isDone()) {
                return;
            }
        }
        callbacks.onLoadFinished(mapKey);
    }

    /**
     * Builds markers off the main thread, so callbacks.getOptions and markerForPlacemark run on
     * the background thread.
     */
    class MarkerCreationTask extends AsyncTask<Placemark, Void, ArrayList<Marker>> {
        private float weight = 1f;

        private MarkerCreationTask() {}

        /**
         * Cancellation is checked before each placemark. A cancelled task returns null, which
         * onPostExecute ignores, so partial results are dropped.
         */
        @Override
        protected final ArrayList<Marker> doInBackground(Placemark... params) {
            ArrayList<Marker> markers = new ArrayList<>(params.length);

            for (Placemark placemark : params) {
                if (isCancelled()) {
                    break;
                }

                PlacemarkMarkerOptions options = PlacemarkMarkerOptions.fromPlacemark(placemark);
                options.setTextSizeInDP(callbacks.getOptions().PLACEMARK_FONT_SIZE);
                // First check if the user has overriden the marker
                Marker marker = callbacks.markerForPlacemark(placemark);

                // A marker supplied by the callbacks wins. A PlacemarkMarker with no options gets
                // the generated ones, and one whose text size is 12 takes the configured font
                // size.
                if (marker != null) {
                    if (marker instanceof PlacemarkMarker) {
                        PlacemarkMarker placemarkMarker = (PlacemarkMarker) marker;
                        if (placemarkMarker.getPlacemarkMarkerOptions() == null) {
                            placemarkMarker.setPlacemarkMarkerOptions(options);
                        } else if (placemarkMarker.getPlacemarkMarkerOptions().getTextSize() == 12) {
                            placemarkMarker.getPlacemarkMarkerOptions().setTextSizeInDP(options.getTextSize());
                        }
                    }
                    // User provides their own subclass of Marker
                    markers.add(marker);
                } else if (!placemark.isHideOnMap() && (!Strings.isNullOrEmpty(placemark.getName())
                            || MeridianIconDrawable.TypeHandler.getStringForType(placemark.getType()) != null)) {
                        // The placemark has a name or a custom icon so draw a marker
                    marker = new FlatPlacemarkMarker.Builder(context)
                            .setPlacemark(placemark)
                            .build();
                    // Set views ordering according placemarks order
                    marker.setWeight(weight);

                    markers.add(marker);
                }

                // Supplied and generated markers are mapped to their placemark for getPlacemark.
                // Hidden placemarks, and those with neither a name nor a known icon type, get no
                // marker.
                if (marker != null) {
                    placemarkByMarker.put(marker, placemark);
                }
            }
            return isCancelled() ? null : markers;
        }

        void setWeight(float weight) {
            this.weight = weight;
        }

        @Override
        protected void onPostExecute(ArrayList<Marker> markers) {
            if (markers == null) {
                return;
            }
            onTaskComplete(this, markers);
        }
    }

    /**
     * One shared listener instance, so every add and remove call in the class refers to the same
     * object.
     */
    private Marker.OnChangeListener markerListener = new MarkerStateListener(this);
}
