/*
 * Tests MeridianJSONRequest through a small subclass that turns JSON answers into lists of ids.
 * Every listener writes to the shared delivered list, including the error listener passed to the
 * super constructor. Each test can therefore check exactly what arrived and in what order. The
 * tests cover main-thread delivery, server errors, following every page to the last, and
 * cancelling before or between pages.
 */
package com.valrorio.meridian.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.valrorio.meridian.Await;
import com.valrorio.meridian.StandIns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeridianJSONRequestTest {

    /**
     * Collects answers, pages, errors and the complete marker in the order they arrive.
     */
    private final List<Object> delivered = new ArrayList<>();

    /** Gets a path, answering with each page's ids, or the object's id for an unpaged answer. */
    private class IdsRequest extends MeridianJSONRequest<List<String>> {
        IdsRequest(String path, Listener<List<String>> listener, PageListener<List<String>> pageListener) {
            // Errors also go to delivered, so a test can tell an error apart from an answer only
            // by its type.
            super(path, listener, pageListener, delivered::add);
        }

        @Override
        protected List<String> parse(JSONObject response) throws JSONException {
            List<String> ids = new ArrayList<>();
            JSONArray results = response.optJSONArray("results");
            if (results == null) {
                ids.add(response.getString("id"));
            }
            for (int i = 0; results != null && i < results.length(); i++) {
                ids.add(results.getJSONObject(i).getString("id"));
            }
            return ids;
        }
    }

    /**
     * Records each page and whether the request says it was the last one when that page is
     * delivered. request is set after construction, because the listener has to exist before the
     * request can be built.
     */
    private class Pages implements MeridianRequest.PageListener<List<String>> {
        MeridianRequest request;
        final List<Boolean> lastPageFlags = new ArrayList<>();

        @Override
        public void onResponse(List<String> page) {
            delivered.add(page);
            lastPageFlags.add(((MeridianJSONRequest<?>) request).isLastPage());
        }

        @Override
        public void onComplete() {
            delivered.add("complete");
        }
    }

    private void send(MeridianRequest request) throws Exception {
        StandIns.pointMeridianAtRest();
        request.sendRequest();
    }

    @Test
    public void deliversTheAnswerOnTheMainThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        // The listener records which thread delivered the answer.
        send(new IdsRequest("/api/locations/demo", ids -> {
            threads.add(Thread.currentThread());
            delivered.add(ids);
        }, null));

        Await.until(() -> !delivered.isEmpty());
        assertEquals(List.of(List.of("demo")), delivered);
        // The answer must arrive on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void deliversAServerErrorToTheErrorListenerOnly() throws Exception {
        // The same list serves as success listener, so a size of one shows that only the error
        // listener ran.
        send(new IdsRequest("/api/locations/nowhere", delivered::add, null));

        Await.until(() -> !delivered.isEmpty());
        assertEquals(1, delivered.size());
        assertEquals(404, ((VolleyError) delivered.get(0)).networkResponse.statusCode);
    }

    @Test
    public void followsEveryPageThenCompletes() throws Exception {
        Pages pages = new Pages();
        pages.request = new IdsRequest("/api/locations/demo/maps", null, pages);
        send(pages.request);

        Await.until(() -> delivered.contains("complete"));
        // Three pages arrive in order, followed by complete. Only the third page is flagged as the
        // last.
        assertEquals(List.of(List.of("lobby", "first"), List.of("annex", "annex-upper"), List.of("closed"), "complete"), delivered);
        assertEquals(List.of(false, false, true), pages.lastPageFlags);
    }

    @Test
    public void deliversNothingAfterCancel() throws Exception {
        List<Object> probe = new ArrayList<>();
        MeridianRequest cancelled = new IdsRequest("/api/locations/demo", delivered::add, null);
        send(cancelled);
        // Cancelled straight after sending, so its answer must never reach delivered.
        cancelled.cancel();

        Pages pages = new Pages() {
            @Override
            public void onResponse(List<String> page) {
                super.onResponse(page);
                // Cancelling inside the first page must stop any further pages and the complete
                // call.
                request.cancel();
            }
        };
        pages.request = new IdsRequest("/api/locations/demo/maps", null, pages);
        send(pages.request);

        // A later answer to the same server shows that the others had their chance to arrive.
        send(new IdsRequest("/api/locations/demo/maps?page=2", probe::add, null));
        // Once the probe has answered, delivered holds only the first page. That shows the
        // cancelled unpaged request, the later pages and complete were all suppressed.
        Await.until(() -> !probe.isEmpty());
        Await.until(() -> !delivered.isEmpty());
        assertEquals(List.of(List.of("lobby", "first")), delivered);
        assertTrue(pages.lastPageFlags.equals(List.of(false)));
    }
}
