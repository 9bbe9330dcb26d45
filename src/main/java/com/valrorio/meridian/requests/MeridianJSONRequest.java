/*
 * Base of the JSON API requests. Subclasses give a path and a parse method, and sendRequest queues
 * a Volley JsonObjectRequest on Meridian's queue. onPage parses each answer and reads "next" to
 * decide whether more pages follow. A result goes either to the page listener, followed by the
 * next page, or once to the plain listener. Failures and parse errors go to the error listener,
 * and a cancelled flag stops every later callback.
 */
package com.valrorio.meridian.requests;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valrorio.meridian.Meridian;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for a JSON object from the API (a GET unless said otherwise), at a path under
 * Meridian's API base URI. A paged answer names the address of its next page in "next" (null on the
 * last page); each page is parsed and handed to the page listener in turn, and the next one is
 * asked for after it.
 */
public abstract class MeridianJSONRequest<T> extends MeridianRequest {

    private final int method;
    private final String path;
    private final JSONObject body;
    private final Listener<T> listener;
    private final PageListener<T> pageListener;
    private final ErrorListener errorListener;
    private final Map<String, String> requestHeaders = new HashMap<>();

    private Request<JSONObject> pending;
    private boolean lastPage;
    private boolean cancelled;

    /**
     * @param listener receives the whole answer of an unpaged request.
     * @param pageListener receives a paged answer page by page.
     */
    protected MeridianJSONRequest(String path, Listener<T> listener, PageListener<T> pageListener, ErrorListener errorListener) {
        this(Request.Method.GET, path, null, listener, pageListener, errorListener);
    }

    /**
     * A request of another method (a Request.Method), sending a JSON body.
     */
    protected MeridianJSONRequest(int method, String path, JSONObject body, Listener<T> listener,
                                  PageListener<T> pageListener, ErrorListener errorListener) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.listener = listener;
        this.pageListener = pageListener;
        this.errorListener = errorListener;
    }

    /**
     * Sends a header of this request's own, beside Meridian's custom headers.
     */
    protected void setHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    /**
     * Turns one answer, or one page of it, into the result the listeners get.
     */
    protected abstract T parse(JSONObject response) throws JSONException;

    @Override
    public void sendRequest() {
        // Both flags are reset, so the same object can be sent again after it has finished or been
        // cancelled.
        cancelled = false;
        lastPage = false;
        send(method, Meridian.getShared().getAPIBaseUri() + path, body);
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /**
     * @return true once the page being handed on is the last one.
     */
    public boolean isLastPage() {
        return lastPage;
    }

    private void send(int method, String url, JSONObject body) {
        pending = new JsonObjectRequest(method, url, body, this::onPage, this::onFailure) {
            @Override
            public Map<String, String> getHeaders() {
                // The subclass's own headers are added last, so they replace Meridian headers of
                // the same name.
                Map<String, String> headers = headers();
                headers.putAll(requestHeaders);
                return headers;
            }
        };
        Meridian.getShared().getRequestQueue().add(pending);
    }

    private void onPage(JSONObject response) {
        // An answer that arrives after cancel is dropped without reaching any listener.
        if (cancelled) {
            return;
        }
        pending = null;
        T result;
        try {
            result = parse(response);
        } catch (JSONException e) {
            // A page that fails to parse ends the run: no next page is asked for and onComplete is
            // not called.
            onError(e);
            return;
        }
        // isNull is checked first because optString would turn a JSON null into the text "null",
        // which would then be fetched as an address. An empty string also counts as the last page.
        String next = response.isNull("next") ? null : response.optString("next", null);
        // Set before any listener runs, so the page listener can call isLastPage inside
        // onResponse.
        lastPage = next == null || next.isEmpty();

        if (pageListener != null) {
            pageListener.onResponse(result);
            // The page listener may cancel from its callback. In that case no next page is fetched
            // and onComplete is not called.
            if (cancelled) {
                return;
            }
            if (lastPage) {
                pageListener.onComplete();
            } else {
                // The next address is used as given, without the base URI, and fetched by GET with
                // no body, whatever the first method was.
                send(Request.Method.GET, next, null);
            }
        } else if (listener != null) {
            // Without a page listener only this first answer is delivered, even if it names a next
            // page.
            listener.onResponse(result);
        }
    }

    private void onFailure(VolleyError error) {
        if (!cancelled) {
            pending = null;
            onError(error);
        }
    }

    private void onError(Throwable e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }
}
