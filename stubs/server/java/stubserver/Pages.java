/*
 * Stand-in for the app's web server (stubs/server): the pages the app opens in its WebView —
 * the login page (sets the session cookie, then goes to the realm-result page), the top page,
 * menu pages, maintenance / force-update / abroad pages — from the catalogue's "pages", and the
 * store's song search (url_search_d_music?keyword=) over the catalogue's tracks.
 */
package stubserver;

import java.io.IOException;
import java.util.Map;

final class Pages {
    static final String LOGIN_FORM = "/login";
    static final String LOGOUT = "/logout";

    private final StubServer s;

    Pages(StubServer s) {
        this.s = s;
    }

    void page(StubServer.Req r) throws IOException {
        switch (r.key) {
            case "url_page_login":
                r.html(200, loginPage(r, null));
                return;
            case "url_page_realm_result":
                if (r.account == null) {
                    r.html(200, layout("Sign-in", "<p>You are not signed in.</p><p><a href='"
                            + StubServer.pathFor("url_page_login") + "'>Sign in</a></p>"));
                } else {
                    r.html(200, layout("Signed in", "<p>Signed in as " + esc(r.account.nickname)
                            + ".</p><p><a href='dcmselection://launch'>Back to the app</a></p>"));
                }
                return;
            case "url_search_d_music":
                StringBuilder found = new StringBuilder();
                for (Catalogue.Track t : s.api.searchTracks(r.query.getOrDefault("keyword", ""))) {
                    found.append("<li>").append(esc(t.title)).append("</li>");
                }
                r.html(200, layout("Store search", found.length() == 0 ? "<p>No songs found.</p>" : "<ul>" + found + "</ul>"));
                return;
            default:
        }
        Map<String, Object> p = Catalogue.map(s.cat.pages.get(r.key));
        if (p.isEmpty()) {
            r.html(404, layout("Not found", "<p>No page for " + esc(r.key) + ".</p>"));
            return;
        }
        String body = Catalogue.text(p.get("body"));
        if (r.key.equals("url_page_top")) {
            body = (r.account == null
                    ? "<p><a href='" + StubServer.pathFor("url_page_login") + "'>Sign in</a></p>"
                    : "<p>Signed in as " + esc(r.account.nickname) + ". <form method='post' action='" + LOGOUT
                    + "'><button>Sign out</button></form></p>") + body;
        }
        r.html(200, layout(Catalogue.text(p.get("title")), body));
    }

    /** POST /login (loginId, password): a session, its cookie, then the realm-result page. */
    void login(StubServer.Req r) throws IOException {
        if (!"POST".equals(r.method)) {
            r.redirect(StubServer.pathFor("url_page_login"), null);
            return;
        }
        Map<String, String> f = StubServer.Req.form(r.bodyText);
        State.Account a = s.state.login(f.getOrDefault("loginId", ""), f.getOrDefault("password", ""));
        if (a == null) {
            r.html(200, loginPage(r, "The ID or password is wrong."));
            return;
        }
        String key = s.state.newSession(a);
        r.redirect(r.base() + StubServer.pathFor("url_page_realm_result"),
                StubServer.COOKIE + "=" + key + "; Path=/; Secure; HttpOnly");
    }

    void logout(StubServer.Req r) throws IOException {
        if (r.sessionKey != null) s.state.sessions.remove(r.sessionKey);
        r.redirect(r.base() + StubServer.pathFor("url_page_top"), StubServer.COOKIE + "=; Path=/; Max-Age=0; Secure; HttpOnly");
    }

    private String loginPage(StubServer.Req r, String error) {
        return layout("Sign in", (error == null ? "" : "<p class='error'>" + esc(error) + "</p>")
                + "<form method='post' action='" + LOGIN_FORM + "'>"
                + "<p><label>ID <input name='loginId' autocomplete='username'></label></p>"
                + "<p><label>Password <input name='password' type='password' autocomplete='current-password'></label></p>"
                + "<p><button type='submit'>Sign in</button></p></form>"
                + "<p><a href='dcmselection://launch'>Back to the app</a></p>");
    }

    static String layout(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1'><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
