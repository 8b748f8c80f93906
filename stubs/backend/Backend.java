/*
 * Stand-in for WiseChat's company backend (BuildConfig.API_URL and MEMBERSHIP_URL), which can't be reached here: a small
 * HTTP server on a free localhost port serving, from the data file stubs/backend.json and the photos beside it, the calls
 * the app makes. Access tokens and Mesibo tokens are made per request and kept in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    /** The backend's data: companies, users and groups; a test may change it between calls. */
    public final JsonObject data;
    private final File photos;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    public Backend(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        photos = new File(dataFile.getParentFile(), "photos");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (path.equals("token")) {
                token(exchange, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return;
            }
            if (path.startsWith("photos/")) {
                File photo = new File(photos, path.substring("photos/".length()));
                send(exchange, photo.isFile() ? 200 : 404, photo.isFile() ? Files.readAllBytes(photo.toPath()) : new byte[0]);
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject user = authorization == null ? null : sessions.get(authorization.replace("Bearer ", ""));
            if (user == null) {
                json(exchange, 401, message("Authorization has been denied for this request."));
                return;
            }
            switch (path) {
                case "User/GetDetails": json(exchange, 200, details(user)); break;
                case "Messaging/GetUIDToken": json(exchange, 200, uidToken(user(query.get("userKey")), UUID.randomUUID().toString())); break;
                case "Messaging/ListUsersMesibo": json(exchange, 200, colleagues(query.get("companyKey"))); break;
                case "Messaging/GetGroupsByMember": json(exchange, 200, groups(user(query.get("userkey")))); break;
                default: json(exchange, 404, message("No HTTP resource was found that matches the request URI."));
            }
        } catch (RuntimeException e) {
            json(exchange, 500, message(String.valueOf(e)));
        }
    }

    /** The OAuth password grant. */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(form.getOrDefault("username", ""))) user = u.getAsJsonObject();
        }
        JsonObject reply = new JsonObject();
        if (!"password".equals(form.get("grant_type")) || user == null || !user.get("password").getAsString().equals(form.get("password"))) {
            reply.addProperty("error", "invalid_grant");
            reply.addProperty("error_description", user == null ? "User name invalid." : "The user name or password is incorrect.");
            json(exchange, 400, reply);
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        sessions.put(accessToken, user);
        reply.addProperty("access_token", accessToken);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 86399);
        reply.addProperty("name", user.get("name").getAsString());
        reply.addProperty("userName", user.get("email").getAsString());
        reply.addProperty("userId", user.get("userKey").getAsString());
        reply.addProperty("company", company(user).get("name").getAsString());
        reply.addProperty("companyId", user.get("company").getAsString());
        json(exchange, 200, reply);
    }

    private JsonObject details(JsonObject user) {
        JsonObject company = company(user);
        JsonObject details = new JsonObject();
        details.addProperty("UserKey", user.get("userKey").getAsString());
        details.addProperty("Name", user.get("name").getAsString());
        details.addProperty("Email", user.get("email").getAsString());
        details.addProperty("Company", company.get("name").getAsString());
        details.addProperty("CompanyKey", user.get("company").getAsString());
        details.addProperty("CompanyHasChat", company.get("hasChat").getAsBoolean());
        details.addProperty("Photo", photoUrl(user));
        JsonObject settings = new JsonObject();
        settings.addProperty("CompanyKey", user.get("company").getAsString());
        settings.addProperty("SyncMobile", company.get("syncMobile").getAsLong());
        details.add("SettingsMobile", settings);
        return details;
    }

    private JsonObject uidToken(JsonObject user, String token) {
        JsonObject uid = new JsonObject();
        uid.addProperty("token", token);
        uid.addProperty("uid", user.get("userKey").getAsString());
        uid.addProperty("addr", user.get("email").getAsString());
        uid.addProperty("name", user.get("name").getAsString());
        uid.addProperty("active", "1");
        uid.addProperty("online", "0");
        uid.addProperty("lastonline", user.get("lastOnline").getAsString());
        uid.addProperty("photo", photoUrl(user));
        return uid;
    }

    private JsonArray colleagues(String companyKey) {
        JsonArray list = new JsonArray();
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("company").getAsString().equals(companyKey)) list.add(uidToken(u.getAsJsonObject(), ""));
        }
        return list;
    }

    private JsonArray groups(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            JsonArray addresses = g.getAsJsonObject().getAsJsonArray("members");
            if (!addresses.contains(user.get("email"))) continue;
            JsonArray members = new JsonArray();
            for (JsonElement address : addresses) {
                JsonObject member = new JsonObject();
                member.add("address", address);
                member.addProperty("canrecv", "1");
                member.addProperty("cansend", "1");
                members.add(member);
            }
            JsonObject group = new JsonObject();
            group.add("gid", g.getAsJsonObject().get("gid"));
            group.add("name", g.getAsJsonObject().get("name"));
            group.add("members", members);
            for (String field : new String[]{"expinsec", "expiry", "expiryext", "flag", "type"}) group.addProperty(field, "0");
            list.add(group);
        }
        return list;
    }

    private JsonObject user(String userKey) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userKey").getAsString().equals(userKey)) return u.getAsJsonObject();
        }
        throw new IllegalArgumentException("unknown user " + userKey);
    }

    private JsonObject company(JsonObject user) {
        return data.getAsJsonObject("companies").getAsJsonObject(user.get("company").getAsString());
    }

    private String photoUrl(JsonObject user) {
        String photo = user.get("photo").getAsString();
        return photo.isEmpty() ? "" : url() + "photos/" + photo;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Message", text);
        return message;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void json(HttpExchange exchange, int code, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
