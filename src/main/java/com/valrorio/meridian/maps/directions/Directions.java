package com.valrorio.meridian.maps.directions;

import android.support.annotation.NonNull;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.DirectionsRequest;
import com.valrorio.meridian.requests.MeridianRequest;

/**
 * Holds one directions query and runs it through a DirectionsRequest. The request field marks a
 * calculation in progress, so each instance has at most one request in flight.
 */
public class Directions {
	static final MeridianLogger logger = MeridianLogger.forTag("Directions").andFeature(MeridianLogger.Feature.DIRECTIONS);

    public interface DirectionsRequestListener {
        public void onDirectionsRequestStart();
        public void onDirectionsRequestComplete(DirectionsResponse response);
        public void onDirectionsRequestError(Throwable e);
        public void onDirectionsRequestCanceled();
    }

    /*
     *
     * Builder
     *
     */

    /**
     * A Builder class used to build a Directions object.
     */
    public static class Builder {
        private EditorKey appKey;
        private DirectionsSource source;
        private DirectionsDestination destination;
        private TransportType transportType = TransportType.WALKING;
        private DirectionsRequestListener listener;
        private boolean reroute = false;

        public Builder() {
        }

        /**
         * Copies the key, source, destination, transport type and listener. The reroute flag is
         * not copied and keeps its default of false.
         */
        public Builder(Directions directions) {
            setAppKey(directions.appKey);
            setSource(directions.source);
            setDestination(directions.destination);
            setTransportType(directions.transportType);
            setListener(directions.listener);
        }

        /**
         * Checks run in the order appKey, source, destination, so only the first missing value is
         * reported. The setters reject null, so these checks only catch a setter that was never
         * called. Transport type defaults to WALKING and the listener may stay null.
         */
        public Directions build() {
            if (appKey == null) {
                throw new UnsupportedOperationException("Must call Builder.setAppKey().");
            }

            if (source == null) {
                throw new UnsupportedOperationException("Must call Builder.setSource().");
            }

            if (destination == null) {
                throw new UnsupportedOperationException("Must call Builder.setDestination().");
            }

            return new Directions(appKey, source, destination, transportType, reroute, listener);
        }

        /**
         * Sets an appKey, this is a required parameter.
         * @param appKey the EditorKey of the app
         * @return Builder
         */
        public Builder setAppKey(@NonNull EditorKey appKey) {
            if (appKey == null)
                throw new IllegalArgumentException("appKey parameter must not be null.");

            this.appKey = appKey;
            return this;
        }

        /**
         * Sets the DirectionsDestination, this is a required parameter.
         * @param destination the end of the directions journey
         * @return Builder
         */
        public Builder setDestination(@NonNull DirectionsDestination destination) {
            if (destination == null)
                throw new IllegalArgumentException("destination parameter must not be null.");

            this.destination = destination;
            return this;
        }

        /**
         * Sets the listener that can receive directions related events. This is an optional parameter.
         * @param listener A DirectionsRequestListener
         * @return Builder
         */
        public Builder setListener(DirectionsRequestListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets whether or not this request is a reroute.
         * @param reroute the reroute flag
         * @return Builder
         */
        public Builder setReroute(boolean reroute) {
            this.reroute = reroute;
            return this;
        }

        /**
         * Sets the DirectionsSource, this is a required parameter.
         * @param source the source of the directions journey
         * @return Builder
         */
        public Builder setSource(@NonNull DirectionsSource source) {
            if (source == null)
                throw new IllegalArgumentException("source parameter must not be null.");

            this.source = source;
            return this;
        }

        /**
         * Sets the transport type to use in the Directions calculation, this is an optional parameter.
         * @param transportType the type of transport to use in the calculations
         * @return Builder
         */
        public Builder setTransportType(TransportType transportType) {
            this.transportType = transportType;
            return this;
        }

    }

    /*
     *
     * Class Methods
     *
     */

    DirectionsRequest request;
    DirectionsRequestListener listener;

    private EditorKey appKey;
    private DirectionsSource source;
    private DirectionsDestination destination;
    private TransportType transportType;
    private boolean reroute = false;

    private Directions(EditorKey appKey, DirectionsSource source, DirectionsDestination destination, TransportType transportType, boolean reroute, DirectionsRequestListener listener) {
        this.appKey = appKey;
        this.source = source;
        this.destination = destination;
        this.transportType = transportType;
        this.listener = listener;
        this.reroute = reroute;
    }

    /**
     * The listener, if set, is told of each step. If a request is already held, the listener gets
     * an error and nothing new is sent. Otherwise start is reported before the request is built.
     */
    public void calculate() {
    	logger.d("Calculating directions");
        if (isCalculating()) {
            if (listener != null) {
                listener.onDirectionsRequestError(new Exception("Directions calculation already in progress."));
            }
            return;
        }
        if (listener != null) {
            listener.onDirectionsRequestStart();
        }

        // The response and error listeners receive this instance, not the user listener.
        request = new DirectionsRequest.Builder()
            .setAppKey(appKey)
            .setSource(source)
            .setDestination(destination)
            .setTransportType(transportType)
            .setListener(new DirectionsResponseListener(this))
            .setErrorListener(new DirectionsErrorListener(this))
            .build();

        request.sendRequest();
    }

    /**
     * Does nothing when no request is held. Otherwise it cancels the request and clears the field
     * before reporting, so isCalculating is already false inside onDirectionsRequestCanceled.
     */
    public void cancel() {
        MeridianRequest currentRequest = request;
        if (currentRequest != null) {
            currentRequest.cancel();
            request = null;
            if (listener != null) {
                listener.onDirectionsRequestCanceled();
            }
        }
    }

    /*
     *
     * Getters
     *
     */

    public DirectionsDestination getDestination() {
        return destination;
    }

    /**
     * True from calculate until the request field is cleared again.
     */
    public boolean isCalculating() {
        return request != null;
    }

}
