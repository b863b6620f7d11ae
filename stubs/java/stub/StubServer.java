// Stand-in for the ad service and the vuid sign-in service: one small HTTP server on loopback.
// Ads come from stubs/inventory.json; "{host}" in it becomes this server's address.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer server;
    private final Set<String> knownVuids = ConcurrentHashMap.newKeySet();
    private final String url;
    private final JsonObject inventory;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        inventory = JsonParser.parseString(Files.readString(Path.of("stubs/inventory.json")).replace("{host}", url)).getAsJsonObject();
        server.createContext("/config", ex -> send(ex, 200, "application/json", json(0, "ok", "data", inventory.get("seats"))));
        server.createContext("/ad", this::ad);
        server.createContext("/token", this::token);
        server.createContext("/image.png", ex -> send(ex, 200, "image/png", Files.readAllBytes(Path.of("stubs/image.png"))));
        server.createContext("/page", ex -> send(ex, 200, "text/html", "<html><head><title>Stub page</title></head><body>page</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** Ads of the requested placement, at most the count asked, seat id and type taken from the request. */
    private void ad(HttpExchange ex) throws IOException {
        JsonObject req = body(ex);
        String pmid = req.has("pmid") ? req.get("pmid").getAsString() : "";
        int count = req.has("mAdCount") ? req.get("mAdCount").getAsInt() : 1;
        JsonArray ads = new JsonArray();
        for (JsonElement ad : inventory.getAsJsonArray("ads")) {
            if (ads.size() < count && pmid.equals(ad.getAsJsonObject().get("codeSeatId").getAsString())) {
                ads.add(ad);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("codeSeatId", pmid);
        data.add("codeSeatType", req.get("adt"));
        data.addProperty("cacheTime", 3600000L);
        data.add("ads", ads);
        send(ex, 200, "application/json", json(0, "ok", "data", data));
    }

    /** A new token for each request; newUser is true the first time a vuid is seen. */
    private void token(HttpExchange ex) throws IOException {
        JsonObject req = body(ex);
        if (!req.has("vuid")) {
            send(ex, 200, "application/json", json(400, "no vuid", null, null));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("token", UUID.randomUUID().toString());
        reply.addProperty("newUser", knownVuids.add(req.get("vuid").getAsString()));
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static byte[] json(int code, String message, String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (value != null) {
            reply.add(key, value);
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.getUrl());
    }
}
