package com.valrorio.meridian.requests;

/**
 * A call to the Meridian server. Its answer, or its error, reaches the listeners on the main
 * thread; after cancel() neither does.
 */
public abstract class MeridianRequest {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(Throwable tr);
    }

    /**
     * Receives a paged answer: each page in turn, then onComplete() after the last.
     */
    public interface PageListener<T> {
        void onResponse(T response);
        void onComplete();
    }

    public abstract void sendRequest();

    public abstract void cancel();
}
