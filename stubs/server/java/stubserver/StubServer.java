/*
 * Stand-in for the app's API and web server (stubs/server). The real backend can't be had, so
 * this small HTTPS server (the JDK's com.sun.net.httpserver) answers the app's API keys from
 * stubs/server/catalogue.json and the state the calls build up, serves the web pages the app
 * opens, and makes the audio, images and DASH video it streams. Certificate: the self-signed
 * localhost key in stubs/server/localhost.p12; clients trust it through
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 (password changeit).
 *
 * Start: stubs/server/run [port]   (default 18443 = R.string.api_domain_product's port)
 * Tests: StubServer.start(18443); setContractStatus / recordPurchase / signIn / setServiceError.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int DEFAULT_PORT = 18443;
    /** NetworkUtils.buildPath's scheme: "/api/<key>[/<part>...]", and "/web/<key>..." for url_ keys. */
    static final String API_PREFIX = "/api/";
    static final String WEB_PREFIX = "/web/";
    /** R.string.cookie_session */
    static final String COOKIE = "dhits_session";
    /** Where the running server's HttpServer is kept, visible to every class loader in the JVM. */
    private static final String REGISTRY = "stubserver.running";

    private static StubServer current;

    final Path home;
    final Catalogue cat;
    final State state;
    final Api api;
    final Pages pages;
    final int port;
    private final HttpsServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        this.port = port;
        home = findHome();
        cat = Catalogue.load(home.resolve("catalogue.json"));
        state = new State(cat);
        api = new Api(this);
        pages = new Pages(this);
        http = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext(home.resolve("localhost.p12"))));
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
    }

    /** Starts the stand-in on localhost:port, replacing one already running in this JVM. */
    public static synchronized StubServer start(int port) throws IOException {
        stop();
        Object previous = System.getProperties().get(REGISTRY);
        if (previous instanceof HttpServer) ((HttpServer) previous).stop(0);
        StubServer s = new StubServer(port);
        s.http.start();
        System.getProperties().put(REGISTRY, s.http);
        current = s;
        Lyrics.install();
        return s;
    }

    public static StubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current.pool.shutdownNow();
            System.getProperties().remove(REGISTRY, current.http);
            current = null;
        }
    }

    static synchronized StubServer running() {
        if (current == null) throw new IllegalStateException("StubServer is not running");
        return current;
    }

    // ---------------------------------------------------------------- calls for tests only

    /** Contract status of every account: 0 none, 1/2 lower plan, 3/4 higher plan. */
    public static void setContractStatus(int status) {
        for (State.Account a : running().state.accounts.values()) synchronized (a) {
            a.contractStatus = status;
        }
    }

    public static void setContractStatus(String loginId, int status) {
        State.Account a = account(loginId);
        synchronized (a) {
            a.contractStatus = status;
        }
    }

    /** Signs loginId in without the login page; returns the session key (the cookie's value). */
    public static String signIn(String loginId) {
        return running().state.newSession(account(loginId));
    }

    /** Records a purchase of trackId for loginId (a cloud right); returns its rights number. */
    public static String recordPurchase(String loginId, long trackId) {
        StubServer s = running();
        if (!s.cat.tracks.containsKey(trackId)) throw new IllegalArgumentException("no track " + trackId);
        State.Account a = account(loginId);
        synchronized (a) {
            State.Right r = new State.Right();
            r.rightsNo = "R" + s.state.ids.incrementAndGet();
            r.trackId = trackId;
            r.occurs = System.currentTimeMillis();
            a.rights.add(r);
            return r.rightsNo;
        }
    }

    /** Makes every API key answer code (-510 maintenance, -511 force update, -512 abroad); 0 ends it. */
    public static void setServiceError(int code) {
        running().state.serviceError = code;
    }

    /** Oldest X-API-Version accepted; older ones get -511. */
    public static void setMinimumAppVersion(String version) {
        running().state.minimumAppVersion = version;
    }

    /** The URL of an API or web key, as the app builds it. */
    public static String url(String key, String... parts) {
        return "https://localhost:" + running().port + pathFor(key, parts);
    }

    private static State.Account account(String loginId) {
        State.Account a = running().state.accounts.get(loginId);
        if (a == null) throw new IllegalArgumentException("no account " + loginId);
        return a;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("API server stand-in on https://localhost:" + port + API_PREFIX + "<key>, " + WEB_PREFIX + "<url_key>  (catalogue "
                + s.home.resolve("catalogue.json") + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    /** The path of an API or web key: the one place that knows the URL scheme. */
    static String pathFor(String key, String... parts) {
        StringBuilder b = new StringBuilder(key.startsWith("url_") ? WEB_PREFIX : API_PREFIX).append(key);
        if (parts != null) for (String p : parts) b.append('/').append(URLEncoder.encode(p, StandardCharsets.UTF_8).replace("+", "%20"));
        return b.toString();
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(this, ex);
            String path = r.path;
            String prefix = path.startsWith(API_PREFIX) ? API_PREFIX : path.startsWith(WEB_PREFIX) ? WEB_PREFIX : null;
            if (prefix != null && path.length() > prefix.length()) {
                String[] seg = path.substring(prefix.length()).split("/");
                r.key = decode(seg[0]);
                for (int i = 1; i < seg.length; i++) r.parts.add(decode(seg[i]));
                if (r.key.startsWith("url_") && !Api.JSON_PAGES.contains(r.key)) pages.page(r);
                else api.handle(r);
            } else if (path.equals("/myplaylist/delete")) {
                r.key = "myplaylist_delete";
                api.handle(r);
            } else if (path.startsWith("/media/")) {
                api.media(r);
            } else if (path.equals(Pages.LOGIN_FORM)) {
                pages.login(r);
            } else if (path.equals(Pages.LOGOUT)) {
                pages.logout(r);
            } else if (path.equals("/")) {
                r.redirect(pathFor("url_page_top"), null);
            } else {
                r.send(404, "text/plain; charset=utf-8", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = ("stand-in error: " + t).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    /** Percent-decoding of a path part or form field ('+' stays '+' in paths). */
    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static SSLContext sslContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("keystore " + keystore + ": " + e, e);
        }
    }

    /** stubs/server: -Dstubserver.home, else found from the working directory upwards. */
    private static Path findHome() throws IOException {
        String prop = System.getProperty("stubserver.home");
        if (prop != null) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path c = d.resolve("stubs/server");
            if (Files.isRegularFile(c.resolve("catalogue.json"))) return c;
            if (Files.isRegularFile(d.resolve("catalogue.json")) && Files.isRegularFile(d.resolve("localhost.p12"))) return d;
        }
        throw new IOException("stubs/server/catalogue.json not found from " + dir);
    }

    // ---------------------------------------------------------------- request

    /** One exchange: its path parts, body, session and the helpers that answer it. */
    static final class Req {
        final StubServer server;
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String bodyText;
        final Map<String, Object> body;
        final String sessionKey;
        final State.Account account;
        String key;
        final List<String> parts = new ArrayList<>();

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) query.putAll(form(q));
            bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = Json.parseObject(bodyText);
            String sk = null;
            for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String pair : c.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) sk = kv[1];
                }
            }
            sessionKey = sk;
            account = sk == null ? null : server.state.sessions.get(sk);
        }

        static Map<String, String> form(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return m;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** https://host:port as the client addressed it. */
        String base() {
            String host = header("Host");
            return "https://" + (host == null ? "localhost:" + server.port : host);
        }

        String hostName() {
            String host = header("Host");
            if (host == null) return "localhost";
            int colon = host.lastIndexOf(':');
            return colon > 0 ? host.substring(0, colon) : host;
        }

        /** -1 signed out, else the account's contract status. */
        int status() {
            if (account == null) return -1;
            synchronized (account) {
                return account.contractStatus;
            }
        }

        void json(Map<String, Object> answer) throws IOException {
            int status = status();
            // The ID provider's pages (url_docomo_*) come from its own server, which sends no
            // account headers: the app reads X-Selection-Status -1 on any response as a sign-out.
            if (!Api.JSON_PAGES.contains(key)) ex.getResponseHeaders().set("X-Selection-Status", Integer.toString(status));
            if (account != null && !Api.JSON_PAGES.contains(key)) {
                ex.getResponseHeaders().set("X-Selection-Acctid", account.acctid);
                ex.getResponseHeaders().set("X-Selection-Userid", account.userId);
            }
            send(200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        }

        void html(int code, String html) throws IOException {
            send(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        void redirect(String location, String setCookie) throws IOException {
            if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
            ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(302, -1);
        }

        void send(int code, String type, byte[] b) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(method);
            ex.sendResponseHeaders(code, head ? -1 : (b.length == 0 ? -1 : b.length));
            if (!head && b.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(b);
                }
            }
        }

        /** A file with ETag, Accept-Ranges, Range (206/416) and If-Match (412). */
        void sendFile(byte[] data, String type, String etag, long lastModified) throws IOException {
            var h = ex.getResponseHeaders();
            h.set("ETag", etag);
            h.set("Accept-Ranges", "bytes");
            h.set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                    java.time.Instant.ofEpochMilli(lastModified).atZone(java.time.ZoneOffset.UTC)));
            h.set("x-mselection-status", "0");
            String ifMatch = header("If-Match");
            if (ifMatch != null && !ifMatch.trim().equals("*") && !List.of(ifMatch.split("\\s*,\\s*")).contains(etag)) {
                h.set("x-mselection-status", "412");
                send(412, "text/plain", "the file changed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String range = header("Range");
            if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String[] se = range.substring(6).trim().split("-", 2);
                long len = data.length, start, end;
                try {
                    if (se[0].isEmpty()) {
                        start = Math.max(0, len - Long.parseLong(se[1]));
                        end = len - 1;
                    } else {
                        start = Long.parseLong(se[0]);
                        end = se.length < 2 || se[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(se[1]));
                    }
                } catch (NumberFormatException e) {
                    start = -1;
                    end = -1;
                }
                if (start < 0 || start >= len || end < start) {
                    h.set("Content-Range", "bytes */" + len);
                    send(416, "text/plain", new byte[0]);
                    return;
                }
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
                byte[] part = java.util.Arrays.copyOfRange(data, (int) start, (int) end + 1);
                send(206, type, part);
                return;
            }
            send(200, type, data);
        }
    }
}
