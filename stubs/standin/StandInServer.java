// Stand-in for the app's own back end (every Retrofit interface, the uploads, the web pages): a plain HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver, JSON by Gson) that answers the endpoints the app's jobs
// call and keeps in memory what the app sends, so that a later read returns it.
//
// How to use it
//   StandInServer server = StandInServer.start();   // data from stubs/standin/data/*.json, free port
//   StandInServer.start(port, data)                  // a given port (0 = pick one) and your own data
// start() stops the server started before, so each test gets fresh data (on the same port when it can). It sets the system property
// "calvoto.server" (SERVER_PROPERTY) to "127.0.0.1:<port>": where the app sets its hosts (UrlConfig,
// CalvotoApplication.applyServerConfig, gzauthlib Auth) that value replaces every host. One port answers
// both http:// and https:// (a self-signed certificate for 127.0.0.1 that start() makes this JVM trust).
//
// How a part adds its endpoints (without editing this file)
//   Put a class in package standin.parts (directory stubs/standin/parts/) that implements
//   StandInServer.Part; start() finds every such class and calls register(server):
//     public final class FriendPart implements StandInServer.Part {
//         public void register(StandInServer s) {
//             s.route("GET", "/v1/friends", call -> s.list("friends"));
//             s.route("POST", "/v1/friends/request", call -> { ...; return StandInServer.ok(); });
//         }
//     }
//   A route path matches the request path exactly or as its ending (whole segments; the longest wins),
//   so "/v1/mobileapi/config" answers ".../apps/v1/mobileapi/config" too; a segment "*" matches any one
//   ("/v1/connect/*/members"). A route returns any object
//   (written as JSON by Gson), a Page (HTML), a byte[] (binary) or a Reply (status, type, body).
//   Starting data: a JSON file of your own in stubs/standin/data/ (its top-level keys are merged).
//   A GET that no route answers gets a plain HTML page titled with the path asked for; one of a file
//   (a movie, an image, an upload: .mp4 .mov .jpg .jpeg .png .gif .webp, or under an upload folder) gets 404.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

    /** The setting that points every host of the app at the stand-in: "127.0.0.1:port". */
    public static final String SERVER_PROPERTY = "calvoto.server";
    private static final String LAST_PORT_PROPERTY = "calvoto.server.lastPort";
    private static final String TLS_STORE_PROPERTY = "calvoto.server.tlsStore";
    /** Where the starting data lives: every *.json here, top-level keys merged. */
    public static final File DATA_DIR = new File("stubs/standin/data");
    private static final String PARTS_PACKAGE = "standin.parts";
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    /** A part of the back end: registers its routes on the server. */
    public interface Part {
        void register(StandInServer server);
    }

    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A request as a route sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final String body;
        /** The body's bytes as sent (uploads). */
        public final byte[] raw;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            this.path = uri.getPath();
            this.query = parseForm(uri.getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.raw = in.readAllBytes();
                this.body = new String(raw, StandardCharsets.UTF_8);
            }
            // form fields: the app's clients sometimes label a form body as JSON, so the body decides
            String trimmed = body.trim();
            boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
            String type = header("content-type");
            boolean binary = type != null && type.startsWith("multipart/");
            this.form = json || binary ? new LinkedHashMap<>() : parseForm(body);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The first file part of a multipart body: its file name and bytes, or null. */
        public Map.Entry<String, byte[]> file() {
            return file(null);
        }

        /** The file part of the multipart body named so (any, where name is null): its file name and bytes, or null. */
        public Map.Entry<String, byte[]> file(String name) {
            String type = header("content-type");
            if (type == null || !type.contains("boundary=")) return null;
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern
                    .compile((name == null ? "" : "name=\"" + name + "\"; ") + "filename=\"([^\"]*)\"[^\n]*\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(text);
            if (!file.find()) return null;
            int end = text.indexOf("\r\n" + boundary, file.end());
            return Map.entry(file.group(1), java.util.Arrays.copyOfRange(raw, file.end(), end < 0 ? raw.length : end));
        }

        /** A form field, else a query parameter. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** Every value of a query parameter that the request repeats (a=1&a=2), in order. */
        public List<String> params(String name) {
            List<String> out = new ArrayList<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) return out;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    out.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return out;
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** A plain HTML page with the given title. */
    public static final class Page {
        public final String title;

        public Page(String title) {
            this.title = title;
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static StandInServer current;
    private static SSLContext tls;

    public final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;
    /** The connections taken on the public port: a stopped server drops them, so no client waits on it. */
    private final java.util.Set<Socket> clients = ConcurrentHashMap.newKeySet();
    /** The requests being answered, and when the last one was: stop() lets the app's last calls have their answers. */
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;

    private StandInServer(JsonObject data) {
        this.data = data;
    }

    /** Starts a fresh server on a free port with the data of stubs/standin/data and points the app at it. */
    public static StandInServer start() throws IOException {
        return start(0, loadData(DATA_DIR));
    }

    /** Starts a fresh server on the given port (0: pick one) with the given data; stops the one before. */
    public static synchronized StandInServer start(int port, JsonObject data) throws IOException {
        if (current != null) current.stop();
        StandInServer server = new StandInServer(data);
        for (Part part : findParts()) part.register(server);
        // A server started again in this JVM takes the port of the one before when it can, so that
        // hosts the app read once (when a class loaded) still point at the stand-in.
        String last = System.getProperty(LAST_PORT_PROPERTY);
        try {
            server.listen(port == 0 && last != null ? Integer.parseInt(last) : port);
        } catch (java.net.BindException e) {
            server.listen(port);
        }
        System.setProperty(LAST_PORT_PROPERTY, String.valueOf(server.front.getLocalPort()));
        System.setProperty(SERVER_PROPERTY, server.host());
        current = server;
        return server;
    }

    public static synchronized StandInServer current() {
        return current;
    }

    public synchronized void stop() {
        // The calls still out are answered first (until none has been for 200 ms, at most 1.5 s): a call cut off
        // fails in the app after its test, and the error toast that it posts would run in the next test's set-up.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end
                && (answering.get() > 0 || System.currentTimeMillis() - lastAnswered < 200); ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        try {
            front.close();
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        // the setting stays: the next start() in this JVM takes the same port
        if (current == this) current = null;
    }

    /** "127.0.0.1:port", the value of the setting. */
    public String host() {
        return "127.0.0.1:" + front.getLocalPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    public void route(String method, String path, Route route) {
        routes.put(method.toUpperCase() + " " + path, route);
    }

    /** The data kept in memory (starting data plus what the app sent). Lock on it when changing it. */
    public JsonObject data() {
        return data;
    }

    /** The array under a top-level key of the data, made when missing. */
    public JsonArray list(String key) {
        synchronized (data) {
            if (!data.has(key)) data.add(key, new JsonArray());
            return data.getAsJsonArray(key);
        }
    }

    /** The object under a top-level key of the data, made when missing. */
    public JsonObject object(String key) {
        synchronized (data) {
            if (!data.has(key)) data.add(key, new JsonObject());
            return data.getAsJsonObject(key);
        }
    }

    /** The first element of list(key) whose field equals the value, or null. */
    public JsonObject find(String key, String field, String value) {
        synchronized (data) {
            for (JsonElement e : list(key)) {
                JsonElement f = e.getAsJsonObject().get(field);
                if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) return e.getAsJsonObject();
            }
            return null;
        }
    }

    /** The user signed in with the session the app sends (header GZ_SESSION_ID or x-calvoto-session,
     *  else the field sessionId), or null. Sessions are kept under "sessions": {sessionId: userNo}. */
    public JsonObject user(Call call) {
        String session = call.header("GZ_SESSION_ID");
        if (session == null) session = call.header("x-calvoto-session");
        if (session == null) session = call.param("sessionId");
        synchronized (data) {
            JsonElement userNo = session == null ? null : object("sessions").get(session);
            return userNo == null ? null : find("users", "userNo", userNo.getAsString());
        }
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Every *.json file in the directory (or the files given), top-level keys merged in file-name order. */
    public static JsonObject loadData(File... files) throws IOException {
        JsonObject all = new JsonObject();
        List<File> list = new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory()) {
                File[] inDir = f.listFiles((d, n) -> n.endsWith(".json"));
                if (inDir != null) {
                    java.util.Arrays.sort(inDir);
                    list.addAll(java.util.Arrays.asList(inDir));
                }
            } else {
                list.add(f);
            }
        }
        for (File f : list) {
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    all.add(e.getKey(), e.getValue());
                }
            }
        }
        return all;
    }

    // ---- serving ----

    private void listen(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port), 50);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
        // One public port for both schemes: a TLS handshake (first byte 0x16) goes to the https server,
        // anything else to the plain one.
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    clients.add(client);
                    pool.execute(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) {
                client.close();
                return;
            }
            HttpServer target = first == 0x16 ? https : http;
            Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), target.getAddress().getPort());
            upstream.getOutputStream().write(first);
            pool.execute(() -> pump(upstream, client));
            pump(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            Call call = new Call(exchange);
            Route route = match(call.method, call.path);
            Object answer;
            if (route != null) {
                answer = route.answer(call);
            } else if ("GET".equals(call.method) && !isFilePath(call.path)) {
                answer = new Page(call.path);
            } else {
                answer = new Reply(404, "application/json", "{\"code\":\"-404\",\"codeMessage\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, toReply(answer));
        } catch (Throwable t) {
            t.printStackTrace();
            send(exchange, new Reply(500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)));
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    /** A path of a file the stand-in serves (movie, image, upload): without a route it isn't there (404). */
    private static boolean isFilePath(String path) {
        String p = path.toLowerCase(java.util.Locale.ROOT);
        return p.contains("/upload/") || p.matches(".*\\.(mp4|mov|jpg|jpeg|png|gif|webp)");
    }

    private Route match(String method, String path) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) return exact;
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(method + " ")) continue;
            String p = key.substring(method.length() + 1);
            if (p.length() > bestLength && endsWith(path, p)) {
                best = e.getValue();
                bestLength = p.length();
            }
        }
        return best;
    }

    /** Whether the path's last segments are the route's; a route segment "*" stands for any one segment. */
    private static boolean endsWith(String path, String route) {
        String[] want = (route.startsWith("/") ? route.substring(1) : route).split("/", -1);
        String[] have = path.split("/", -1);
        if (have.length < want.length) return false;
        for (int i = 1; i <= want.length; i++) {
            String w = want[want.length - i];
            if (!w.equals("*") && !w.equals(have[have.length - i])) return false;
        }
        return true;
    }

    private Reply toReply(Object answer) {
        if (answer instanceof Reply) return (Reply) answer;
        if (answer instanceof byte[]) return new Reply(200, "application/octet-stream", (byte[]) answer);
        if (answer instanceof Page) {
            String title = ((Page) answer).title.replace("&", "&amp;").replace("<", "&lt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        String json;
        synchronized (data) {
            json = answer == null ? "" : gson.toJson(answer);
        }
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException notForm) {
                map.put(k, v);
            }
        }
        return map;
    }

    /** The classes of package standin.parts that implement Part, in name order. */
    private static List<Part> findParts() throws IOException {
        List<Part> parts = new ArrayList<>();
        ClassLoader loader = StandInServer.class.getClassLoader();
        List<String> names = new ArrayList<>();
        for (URL url : java.util.Collections.list(loader.getResources(PARTS_PACKAGE.replace('.', '/')))) {
            if (!"file".equals(url.getProtocol())) continue;
            String[] files = new File(URI.create(url.toString())).list();
            if (files == null) continue;
            for (String f : files) {
                if (f.endsWith(".class") && !f.contains("$")) names.add(f.substring(0, f.length() - 6));
            }
        }
        java.util.Collections.sort(names);
        for (String name : names) {
            try {
                Class<?> c = Class.forName(PARTS_PACKAGE + "." + name, true, loader);
                if (Part.class.isAssignableFrom(c)) parts.add((Part) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IOException("stand-in part " + name, e);
            }
        }
        return parts;
    }

    // ---- TLS: a self-signed certificate for 127.0.0.1, made once per JVM with the JDK's keytool ----

    /** Makes this JVM trust the stand-in's certificate; ServerPortListener calls it before the Application
     *  is created. A second copy of this class (Robolectric's class loader) takes up the same certificate. */
    public static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        try {
            String made = System.getProperty(TLS_STORE_PROPERTY);
            File store = made != null ? new File(made) : File.createTempFile("standin", ".p12");
            if (made == null) {
                store.delete();
                store.deleteOnExit();
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "standin", "-keyalg", "EC", "-dname", "CN=localhost", "-validity", "3650",
                        "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
                System.setProperty(TLS_STORE_PROPERTY, store.getPath());
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Clients of this JVM trust the certificate: OkHttp reads the trust store properties,
            // HttpURLConnection and the Apache client take the defaults.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            tls = context;
            return tls;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** {"code":"1","codeMessage":"success"} */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("codeMessage", "success");
        return o;
    }
}
