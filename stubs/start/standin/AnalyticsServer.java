package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the analytics service's outside servers, on 127.0.0.1 at a free port: the
 * IP-to-country lookup, GET /lookup, answers {"countryCode": ...} with the country of the caller's
 * address (or of the query's ip) from a table of addresses in its data, null for one it does not
 * know; the analytics backend, POST /reports, keeps each report it is sent.
 */
public final class AnalyticsServer {

    private final HttpServer server;
    private final JSONObject countries;
    private final AtomicInteger lookups = new AtomicInteger();
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public AnalyticsServer(File countries) throws IOException, JSONException {
        this.countries = new JSONObject(new String(Files.readAllBytes(countries.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lookup", this::lookup);
        server.createContext("/reports", this::report);
        server.start();
    }

    public String getLookupUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lookup";
    }

    public String getReportsUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/reports";
    }

    public int getLookups() {
        return lookups.get();
    }

    /**
     * @return the reports received, in order.
     */
    public List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    /**
     * @return the types of the reports received, in order.
     */
    public List<String> getReportTypes() {
        List<String> types = new ArrayList<>();
        for (JSONObject report : reports) {
            types.add(report.optString("type"));
        }
        return types;
    }

    public void stop() {
        server.stop(0);
    }

    private void lookup(HttpExchange exchange) throws IOException {
        lookups.incrementAndGet();
        String query = exchange.getRequestURI().getQuery();
        String ip = query != null && query.startsWith("ip=") ? query.substring(3)
                : exchange.getRemoteAddress().getAddress().getHostAddress();
        try {
            send(exchange, 200, new JSONObject().put("countryCode", countries.has(ip) ? countries.get(ip) : JSONObject.NULL));
        } catch (JSONException e) {
            send(exchange, 500, new JSONObject());
        }
    }

    private void report(HttpExchange exchange) throws IOException {
        try {
            reports.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            send(exchange, 200, new JSONObject());
        } catch (JSONException e) {
            send(exchange, 400, new JSONObject());
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
