/*
 * Stand-in for the lyrics service the lyrics kit (jp/co/zennedor/lyrimokit) calls; the real one
 * can't be had. It serves the lyrics in stubs/server/lyrics.json for the catalogue's tracks, in
 * the kit's XML: <lyrimo><head>status-code, request-datetime, request-token</head><body>...</body>.
 *   POST /lyrics-api/v1/authentication            form service-key → body access-token
 *   GET  /lyrics-api/v1/lyrics/<id>/<idType>      by track id (idType 0 = mg-track-id)
 *   GET  /lyrics-api/v1/search                    by title, artist, album (exact match with
 *                                                 title-match / album-match=1, else contained)
 *   GET  /lyrics-api/v1/request[/<id>/<idType>|/search]   asks for lyrics to be added
 * Every call but authentication needs access-token (else HTTP 401, status 3), and all take
 * user-id and type (0 none, 1 line, 2 text). Status codes: 0 success, 1 service key, 3 access
 * token, 4 parameter, 5 not found (HTTP 200). Installed on the running StubServer by install().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Lyrics {
    static final String PREFIX = "/lyrics-api/v1/";

    private final StubServer server;
    private final String serviceKey;
    private final Map<Long, Map<String, Object>> byTrack = new LinkedHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Lyrics asked for through the request calls, by track id or "title/artist". */
    final Set<String> requested = ConcurrentHashMap.newKeySet();

    private Lyrics(StubServer server) throws IOException {
        this.server = server;
        Map<String, Object> data = Json.parseObject(Files.readString(server.home.resolve("lyrics.json")));
        serviceKey = Catalogue.text(data.get("serviceKey"));
        for (Map<String, Object> l : Catalogue.maps(data.get("lyrics"))) byTrack.put(Catalogue.num(l.get("trackId")), l);
    }

    /** Adds the lyrics service to the running StubServer (same host and port). */
    public static Lyrics install() throws IOException {
        StubServer s = StubServer.running();
        Lyrics lyrics = new Lyrics(s);
        HttpServer http = (HttpServer) System.getProperties().get("stubserver.running");
        http.createContext(PREFIX, lyrics::handle);
        return lyrics;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = StubServer.Req.form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.isEmpty()) q.putAll(StubServer.Req.form(body));
            String[] path = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            if (path[0].equals("authentication")) {
                if (!ex.getRequestMethod().equals("POST")) { reply(ex, 200, status(4, null, "")); return; }
                if (serviceKey == null || !serviceKey.equals(q.get("service-key"))) { reply(ex, 200, status(1, null, "")); return; }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                reply(ex, 200, status(0, null, "<access-token>" + token + "</access-token>"));
                return;
            }
            String token = q.get("access-token");
            if (token == null || !tokens.contains(token)) { reply(ex, 401, status(3, null, "")); return; }
            String type = q.get("type");
            if (type == null || !type.matches("[012]")) { reply(ex, 200, status(4, token, "")); return; }
            switch (path[0]) {
                case "lyrics":
                    if (path.length != 3 || !path[2].equals("0")) { reply(ex, 200, status(4, token, "")); return; }
                    answer(ex, token, parseId(path[1]));
                    return;
                case "search":
                    if (q.get("title") == null || q.get("title").isEmpty()) { reply(ex, 200, status(4, token, "")); return; }
                    answer(ex, token, search(q));
                    return;
                case "request":
                    requested.add(path.length == 3 ? path[1] : q.get("title") + "/" + q.get("artist"));
                    reply(ex, 200, status(0, token, ""));
                    return;
                default:
                    reply(ex, 404, status(4, token, ""));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, status(99, null, ""));
        }
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The catalogue track matching title, artist and album, or -1. */
    private long search(Map<String, String> q) {
        boolean titleExact = "1".equals(q.get("title-match")), albumExact = "1".equals(q.get("album-match"));
        for (Catalogue.Track t : server.cat.tracks.values()) {
            Catalogue.Artist artist = server.cat.artists.get(t.artistId);
            Catalogue.Album album = server.cat.albums.get(t.albumId);
            if (matches(t.title, q.get("title"), titleExact)
                    && (empty(q.get("artist")) || artist != null && matches(artist.name, q.get("artist"), false))
                    && (empty(q.get("album")) || album != null && matches(album.title, q.get("album"), albumExact))) {
                return t.id;
            }
        }
        return -1;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean matches(String value, String wanted, boolean exact) {
        if (value == null) return false;
        String v = value.toLowerCase(Locale.ROOT), w = wanted.toLowerCase(Locale.ROOT);
        return exact ? v.equals(w) : v.contains(w);
    }

    private void answer(HttpExchange ex, String token, long trackId) throws IOException {
        Map<String, Object> l = byTrack.get(trackId);
        Catalogue.Track t = server.cat.tracks.get(trackId);
        if (l == null || t == null) { reply(ex, 200, status(5, token, "")); return; }
        Catalogue.Artist artist = server.cat.artists.get(t.artistId);
        Catalogue.Album album = server.cat.albums.get(t.albumId);
        StringBuilder b = new StringBuilder();
        b.append(tag("type", Catalogue.text(l.get("type"))));
        b.append(tag("data", Json.write(l.get("lines"))));
        b.append("<song>").append(tag("title", t.title)).append(tag("artist", artist == null ? null : artist.name))
                .append(tag("album", album == null ? null : album.title)).append(tag("lyricist", Catalogue.text(l.get("lyricist"))))
                .append(tag("composer", Catalogue.text(l.get("composer")))).append(tag("mg-track-id", String.valueOf(t.id)))
                .append("</song>");
        reply(ex, 200, status(0, token, b.toString()));
    }

    private static String status(int code, String requestToken, String body) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(new Date());
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lyrimo><head>" + tag("status-code", String.valueOf(code))
                + tag("request-datetime", now) + tag("request-token", requestToken) + "</head><body>" + body + "</body></lyrimo>";
    }

    private static String tag(String name, String value) {
        if (value == null || value.isEmpty()) return "";
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static void reply(HttpExchange ex, int code, String xml) throws IOException {
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
