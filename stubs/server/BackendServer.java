// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): the HTTP server and its router.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loopback HTTP server that answers the app's PathMileService calls from an in-memory store,
 * started from a JSON list of accounts. Every path is relative to {@link #baseUrl()}.
 */
public final class BackendServer {

    interface Handler {
        Object handle(Req request) throws Exception;
    }

    /** One request: path variables, query parameters, the JSON body and the signed-in account. */
    static final class Req {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        byte[] raw = new byte[0];
        JsonElement json;
        Store.Account user;
        String token;

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        int id(String name) {
            try {
                return Integer.parseInt(path.get(name));
            } catch (NumberFormatException e) {
                throw Json.fail(404, "Not found.");
            }
        }
    }

    /** An answer other than 200, with its JSON body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonElement body;

        ApiError(int status, JsonElement body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** A non-JSON answer (tiles, avatars, pages). */
    record Raw(String type, byte[] bytes) {
    }

    private record Route(String method, String[] parts, boolean open, Handler handler) {
    }

    final Store store;
    final List<Store.Place> places;
    private final HttpServer http;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> mails = new ArrayList<>();
    private final byte[] tile;

    private BackendServer(String accountsJson) throws IOException {
        store = new Store(accountsJson);
        places = Store.Place.load();
        tile = tilePng();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        new AccountApi(this).register();
        new DriveApi(this).register();
        new TeamApi(this).register();
        new SettingsApi(this).register();
        open("GET", "tiles/*", r -> new Raw("image/png", tile));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free loopback port with the accounts of the given JSON file. */
    public static BackendServer start(Path accountsFile) {
        try {
            return start(Files.readString(accountsFile));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server on a free loopback port with the accounts of the given JSON text. */
    public static BackendServer start(String accountsJson) {
        try {
            return new BackendServer(accountsJson);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/server/accounts.json"));
        System.out.println(server.baseUrl());
    }

    /** http://127.0.0.1:&lt;port&gt;/api/ */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests only: the one way an account becomes subscribed. */
    public synchronized void setSubscribed(String email, boolean subscribed) {
        Store.Account a = store.byEmail(email);
        if (a == null) {
            throw new IllegalArgumentException("No account " + email);
        }
        a.subscribed = subscribed;
        store.touch(a, "users");
    }

    /** For tests only: the push token the account's device last registered, or null. */
    public synchronized String deviceToken(String email) {
        Store.Account a = store.byEmail(email);
        return a == null || a.device == null ? null : Json.str(a.device, "device_token");
    }

    /** The mails "sent" so far, oldest first. */
    public synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    void mail(String to, String subject, String body) {
        String text = "To: " + to + "\nSubject: " + subject + "\n\n" + body;
        mails.add(text);
        System.out.println("---- mail ----\n" + text + "\n--------------");
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), false, handler));
    }

    void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), true, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object out;
        try {
            synchronized (this) {
                out = dispatch(exchange);
            }
        } catch (ApiError e) {
            status = e.status;
            out = e.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Json.message("Server error: " + e);
        }
        byte[] bytes;
        String type;
        if (out instanceof Raw raw) {
            bytes = raw.bytes();
            type = raw.type();
        } else {
            bytes = Json.GSON.toJson(out instanceof JsonElement e ? e : Json.GSON.toJsonTree(out)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String rawPath = exchange.getRequestURI().getRawPath();
        if (!rawPath.startsWith("/api/")) {
            throw Json.fail(404, "Not found.");
        }
        String[] segments = rawPath.substring(5).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        Req request = new Req();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                request.query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            request.raw = in.readAllBytes();
        }
        // Multipart bodies start with their boundary; everything else the app sends is JSON.
        if (request.raw.length > 0 && request.raw[0] != '-') {
            try {
                JsonReader reader = new JsonReader(new StringReader(new String(request.raw, StandardCharsets.UTF_8)));
                request.json = JsonParser.parseReader(reader);
            } catch (RuntimeException e) {
                throw Json.fail(400, "The body is not valid JSON.");
            }
        }
        for (Route route : routes) {
            if (route.method.equals(exchange.getRequestMethod()) && match(route.parts, segments, request.path)) {
                if (!route.open) {
                    String header = exchange.getRequestHeaders().getFirst("Authorization");
                    String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
                    Store.Session session = token == null ? null : store.sessions.get(token);
                    if (session == null) {
                        throw new ApiError(401, Json.message("Unauthenticated."));
                    }
                    request.user = session.account;
                    request.token = token;
                }
                return route.handler.handle(request);
            }
        }
        throw Json.fail(404, "Not found.");
    }

    private static boolean match(String[] parts, String[] segments, Map<String, String> vars) {
        vars.clear();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("*")) {
                return true;
            }
            if (i >= segments.length) {
                return false;
            }
            if (parts[i].startsWith("{")) {
                vars.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
            } else if (!parts[i].equals(segments[i])) {
                return false;
            }
        }
        return parts.length == segments.length;
    }

    /** The placeholder map tile: one solid colour, 256 x 256. */
    private static byte[] tilePng() throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8, 0xE4, 0xD8));
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
