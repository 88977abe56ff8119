// Stand-in for the BI server, which can't be had here: it listens on the loopback interface only, keeps and prints every JSON body POSTed to it, and answers as the BI code expects: a session with its id in quotes, the user check with "USER_EXIST" or "USER_NOT", ad records and events with 200.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class BiServer {
    /** The settings that point the BI code's endpoints here (read by DoodleBI). */
    public static final String AD_RECORD_URL = "bi.adRecordUrl", EVENT_RECORD_URL = "bi.eventRecordUrl";

    private static BiServer local;

    /** What was received, in order, per kind. Sessions, user checks and ad records share one endpoint. */
    public final List<JsonObject> sessions = new CopyOnWriteArrayList<>();
    public final List<JsonObject> userChecks = new CopyOnWriteArrayList<>();
    public final List<JsonObject> adRecords = new CopyOnWriteArrayList<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    /** The answer to a user check. */
    public volatile String userAnswer = "USER_EXIST";
    /** The status ad records get; anything but 200 makes the code keep them for the next send. */
    public volatile int adRecordStatus = 200;

    private final HttpServer http;

    /** This process's server, started on a free loopback port on first use, with the settings pointing at it. */
    public static synchronized BiServer local() {
        if (local == null) {
            try {
                local = new BiServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(AD_RECORD_URL, local.url() + "/bi");
            System.setProperty(EVENT_RECORD_URL, local.url() + "/event");
        }
        return local;
    }

    public BiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/bi", this::record);
        http.createContext("/event", this::event);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Waits up to 10 s for the condition (the code posts from its own threads); answers whether it came to hold. */
    public boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** The names of the events received, in order. */
    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject report : events) {
            for (JsonElement event : report.getAsJsonArray("event_list")) {
                names.add(event.getAsJsonObject().get("bi_event_name").getAsString());
            }
        }
        return names;
    }

    /** The report that carried the first event of this name, or null. */
    public JsonObject report(String eventName) {
        for (JsonObject report : events) {
            for (JsonElement event : report.getAsJsonArray("event_list")) {
                if (event.getAsJsonObject().get("bi_event_name").getAsString().equals(eventName)) {
                    return report;
                }
            }
        }
        return null;
    }

    /** The payload of the first event of this name, or null. */
    public JsonObject payload(String eventName) {
        JsonObject report = report(eventName);
        if (report != null) {
            for (JsonElement event : report.getAsJsonArray("event_list")) {
                if (event.getAsJsonObject().get("bi_event_name").getAsString().equals(eventName)) {
                    return event.getAsJsonObject().getAsJsonObject("payload");
                }
            }
        }
        return null;
    }

    void record(HttpExchange exchange) throws IOException {
        JsonObject body = read(exchange);
        if (body.has("session")) {
            keep("session", sessions, body);
            answer(exchange, 200, "\"" + body.getAsJsonObject("session").get("sessionID").getAsString() + "\"");
        } else if (body.has("records")) {
            keep("ad record", adRecords, body);
            answer(exchange, adRecordStatus, "OK");
        } else {
            keep("user check", userChecks, body);
            answer(exchange, 200, "\"" + userAnswer + "\"");
        }
    }

    void event(HttpExchange exchange) throws IOException {
        keep("events", events, read(exchange));
        answer(exchange, 200, "OK");
    }

    static JsonObject read(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void keep(String kind, List<JsonObject> list, JsonObject body) {
        System.out.println("BI server received " + kind + ": " + body);
        list.add(body);
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
