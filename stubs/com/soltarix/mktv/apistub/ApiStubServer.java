// Stand-in for the app's own backend (the hosts and paths in api/ApiUrls.java), which can't be
// had: a small HTTPS server (the JDK's com.sun.net.httpserver) with in-memory state. Each
// endpoint answers in the envelope that the app's ResultData reads, {"code":0,"msg":"ok","data":..},
// computed from the request and from what earlier requests stored (see ApiStubState). It listens
// on the loopback address at the ports the code names; the host names reach it through
// stubs/hosts (-Djdk.net.hosts.file) and its certificate is stubs/server.jks (password changeit),
// also the JVM's trust store (-Djavax.net.ssl.trustStore). Parts add their endpoints with
// register(path, endpoint).
package com.soltarix.mktv.apistub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStubServer {

    /**
     * The ports of the three API addresses that MKApplicationLike chooses from by "servertype".
     */
    public static final int[] DEFAULT_PORTS = {4435, 4433, 4432};

    /**
     * One request as an endpoint sees it.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> query;
        public final JsonObject body;
        public final String token;
        /** The body's bytes as sent (a file upload's content). */
        public byte[] raw = new byte[0];
        /** The app's "extra" header (its device and version block, JSON), or null. */
        public String extra;

        Request(String method, String path, Map<String, List<String>> query, JsonObject body, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /**
         * A parameter from the JSON body, else from the query; null when absent.
         */
        public String param(String name) {
            if (body != null && body.has(name) && !body.get(name).isJsonNull()) {
                JsonElement e = body.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public int intParam(String name, int defaultValue) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * An answer with a code other than 0: {"code":code,"msg":message}.
     */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Thrown by an endpoint whose answer is a file, not the envelope: its bytes go out as they are.
     */
    public static class RawAnswer extends RuntimeException {
        public final byte[] bytes;
        public final String contentType;
        /** The HTTP status it goes out with (LeanCloud answers a refusal with 400). */
        public int status = 200;

        public RawAnswer(byte[] bytes, String contentType) {
            super(null, null, false, false);
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public interface Endpoint {
        /**
         * The "data" of a successful answer; throw ApiError for a refused one.
         */
        JsonElement handle(Request request, ApiStubState state);
    }

    private final ApiStubState state;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, ApiError> failures = new ConcurrentHashMap<String, ApiError>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final List<HttpsServer> servers = new ArrayList<HttpsServer>();
    /** The game rooms' socket (GameRoomServer), on its own port beside the API's. */
    private GameRoomServer gameRooms;
    private final Gson gson = new Gson();

    public ApiStubServer() {
        this(new ApiStubState());
    }

    public ApiStubServer(ApiStubState state) {
        this.state = state;
        StartEndpoints.registerAll(this);
        LiveEndpoints.registerAll(this);
        WalletEndpoints.registerAll(this);
        ShortVideoEndpoints.registerAll(this);
        GameEndpoints.registerAll(this);
        state.play = PlayEndpoints.registerAll(this);
        LoginEndpoints.registerAll(this);
        HomeEndpoints.registerAll(this);
        UserEndpoints.registerAll(this);
        SharedEndpoints.registerAll(this);
    }

    public ApiStubState getState() {
        return state;
    }

    /**
     * Adds or replaces the endpoint of a path such as "v1/config/init/config" (no leading slash,
     * no query); "folder/*" answers the paths in folder that have no endpoint of their own.
     */
    public ApiStubServer register(String path, Endpoint endpoint) {
        endpoints.put(trim(path), endpoint);
        return this;
    }

    /**
     * From now on the path answers {"code":code,"msg":message} until clearFailure.
     */
    public void failWith(String path, int code, String message) {
        failures.put(trim(path), new ApiError(code, message));
    }

    public void clearFailure(String path) {
        failures.remove(trim(path));
    }

    /**
     * "METHOD path" of each request served, oldest first.
     */
    public List<String> getRequestLog() {
        synchronized (requestLog) {
            return new ArrayList<String>(requestLog);
        }
    }

    private static String trim(String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public synchronized ApiStubServer start() throws Exception {
        return start(DEFAULT_PORTS);
    }

    public synchronized ApiStubServer start(int... ports) throws Exception {
        SSLContext ssl = sslContext();
        for (int port : ports) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
        gameRooms = new GameRoomServer(state);
        gameRooms.open();
        return this;
    }

    public synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (gameRooms != null) {
            try {
                gameRooms.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            gameRooms = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("apistub.keystore",
                System.getProperty("javax.net.ssl.trustStore", "stubs/server.jks"));
        char[] password = System.getProperty("apistub.keystorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = trim(exchange.getRequestURI().getRawPath());
        requestLog.add(method + " " + path);
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            Request request = new Request(method, path, parseQuery(exchange.getRequestURI().getRawQuery()),
                    parseBody(new java.io.ByteArrayInputStream(raw)), exchange.getRequestHeaders().getFirst("token"));
            request.raw = raw;
            request.extra = exchange.getRequestHeaders().getFirst("extra");
            ApiError failure = failures.get(path);
            if (failure != null) {
                throw failure;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                // A path with no endpoint of its own goes to "<its folder>/*" where one is registered.
                endpoint = endpoints.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
            }
            if (endpoint == null) {
                status = 404;
                throw new ApiError(404, "no such endpoint: " + path);
            }
            JsonElement data = endpoint.handle(request, state);
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "ok");
            envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (RawAnswer answer) {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.status, answer.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.bytes);
            }
            return;
        } catch (ApiError e) {
            envelope = new JsonObject();
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            envelope = new JsonObject();
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) throws IOException {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = map.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                map.put(key, values);
            }
            values.add(value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        String text = new String(readAll(in), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Runs the stand-in until the process is stopped: ApiStubServer [port ...].
     */
    public static void main(String[] args) throws Exception {
        int[] ports = DEFAULT_PORTS;
        if (args.length > 0) {
            ports = new int[args.length];
            for (int i = 0; i < args.length; i++) {
                ports[i] = Integer.parseInt(args[i]);
            }
        }
        new ApiStubServer().start(ports);
        StringBuilder sb = new StringBuilder("API stand-in listening on loopback, ports");
        for (int port : ports) {
            sb.append(' ').append(port);
        }
        System.out.println(sb);
    }
}
