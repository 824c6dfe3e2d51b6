/*
 * Stand-in for the app's API server (stubs/server): the API keys and what they answer, computed
 * from the catalogue and the state the calls build up; errors are the app's codes as "result".
 * Also the media URLs the answers hand out (audio, images, DASH video, licence), which work
 * without the session cookie through a signed key in the URL.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Catalogue.Album;
import stubserver.Catalogue.Artist;
import stubserver.Catalogue.Program;
import stubserver.Catalogue.Track;
import stubserver.Catalogue.VideoProgram;
import stubserver.State.Account;
import stubserver.StubServer.Req;

import static stubserver.Json.obj;

final class Api {
    /** url_ keys answered with JSON rather than a page. */
    static final Set<String> JSON_PAGES = Set.of("url_docomo_mask_check");

    static final int OK = 0;
    static final int NOT_LOGGED_IN = -110;
    static final int NO_PERMISSION = -111;
    static final int NOT_MYHITS_USER = -112;
    /** The stand-in's own code: a limit (My Hits, cloud devices) is reached. */
    static final int LIMIT_REACHED = -113;
    static final int UNPUBLISHED = -210;
    static final long DAY = 24L * 60 * 60 * 1000;

    interface Handler {
        Map<String, Object> answer(Req r) throws IOException;
    }

    private final StubServer s;
    private final Catalogue cat;
    private final State st;
    private final Map<String, Handler> keys = new HashMap<>();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private final byte[] secret = State.randomKey(32).getBytes(StandardCharsets.US_ASCII);
    private final long started = System.currentTimeMillis() / 1000 * 1000;

    Api(StubServer s) {
        this.s = s;
        this.cat = s.cat;
        this.st = s.state;
        // boot
        keys.put("boot_info", this::bootInfo);
        keys.put("menu_information_list", this::informationList);
        keys.put("boot_playlist", this::bootPlaylist);
        keys.put("boot_playlist_video", this::bootPlaylistVideo);
        keys.put("application_usage", r -> count(r, "application_usage"));
        keys.put("application_scheme", r -> count(r, "application_scheme:" + String.join("/", r.parts)));
        keys.put("view_scroll", r -> count(r, "view_scroll:" + r.header("Referer")));
        keys.put("url_docomo_mask_check", this::maskCheck);
        // home and search
        keys.put("home_program", this::home);
        keys.put("search_freeword", this::freeword);
        keys.put("search_freeword_musics", r -> freewordPage(r, "musics"));
        keys.put("search_freeword_albums", r -> freewordPage(r, "albums"));
        keys.put("search_freeword_artists", r -> freewordPage(r, "artists"));
        keys.put("search_freeword_programs", r -> freewordPage(r, "programs"));
        keys.put("search_freeword_artist_programs", r -> freewordPage(r, "artist_programs"));
        keys.put("search_freeword_programs_video", r -> freewordPage(r, "programs_video"));
        keys.put("search_suggests", this::suggests);
        keys.put("search_artists", this::searchArtists);
        keys.put("search_bgm", r -> programPage(r, p -> has(p.sceneIds, num(r.body.get("sceneId"))) || (num(r.body.get("sceneId")) <= 0 && !p.sceneIds.isEmpty())));
        keys.put("search_generations", r -> programPage(r, p -> num(r.body.get("generationId")) <= 0 ? !p.generationIds.isEmpty() : has(p.generationIds, num(r.body.get("generationId")))));
        keys.put("search_pickups", r -> programPage(r, p -> p.lists.contains("pickup")));
        keys.put("search_new_releases", this::newReleases);
        keys.put("search_recommends", this::recommends);
        keys.put("search_recommend_artists", r -> programPage(r, p -> p.artistId != null && (p.lists.contains("recommendArtist") || follows(r, p.artistId))));
        keys.put("recommend_artist", this::recommendArtists);
        keys.put("search_program_ranking", this::programRanking);
        keys.put("search_my_hits_ranking", this::myHitsRanking);
        keys.put("search_videos", this::searchVideos);
        keys.put("search_memories", this::memories);
        keys.put("program_keyword", this::programKeyword);
        // artists, albums, songs
        keys.put("artist_info", this::artistInfo);
        keys.put("artist_musics", this::artistMusics);
        keys.put("artist_albums", this::artistAlbums);
        keys.put("artist_programs", this::artistPrograms);
        keys.put("artist_artist_programs", this::artistArtistPrograms);
        keys.put("artist_related_artists", this::relatedArtists);
        keys.put("artist_programs_video", this::artistVideos);
        keys.put("album_info", this::albumInfo);
        keys.put("music_info", this::musicInfo);
        // programs and playback
        keys.put("program_info", this::programInfo);
        keys.put("play_program", r -> playingTaskOf(r, false));
        keys.put("program_download_list", r -> playingTaskOf(r, true));
        keys.put("play_authorize", this::playAuthorize);
        PlayingDevice.install(keys);
        // My Hits
        keys.put("myhits_musics", this::myHitsMusics);
        keys.put("myhits_register", this::myHitsRegister);
        keys.put("myhits_order", this::myHitsOrder);
        keys.put("myhits_banner", r -> obj("result", OK, "campaignList", banners(r, "myhitsBanner")));
        // playlist backup
        keys.put("my_playlist_backup", this::backup);
        keys.put("my_playlist_backup_musics", this::backupMusics);
        keys.put("my_playlist_backup_complete", this::backupComplete);
        keys.put("my_playlist_backup_list", this::backupList);
        keys.put("my_playlist_restore", this::restore);
        keys.put("my_playlist_restore_musics", this::restoreMusics);
        keys.put("myplaylist_delete", this::backupDelete);
        // favourites, follows, history
        keys.put("play_favorites", this::favorites);
        keys.put("play_video_favorites", this::videoFavorites);
        keys.put("play_favorite_on", r -> favorite(r, true, false));
        keys.put("play_favorite_off", r -> favorite(r, false, false));
        keys.put("play_video_favorite_on", r -> favorite(r, true, true));
        keys.put("play_video_favorite_off", r -> favorite(r, false, true));
        keys.put("artist_follow_on", r -> follow(r, true));
        keys.put("artist_follow_off", r -> follow(r, false));
        keys.put("my_page_follow_artists", this::followArtists);
        keys.put("play_music_histories", this::musicHistories);
        keys.put("play_program_histories", r -> programHistories(r, false));
        keys.put("play_program_video_histories", r -> programHistories(r, true));
        keys.put("my_page_music_histories", this::myPageHistories);
        keys.put("history_my_hits_terms", this::historyTerms);
        keys.put("history_my_hits_info", this::historyInfo);
        // video
        keys.put("program_video_playlist", this::videoPlaylist);
        keys.put("program_video_info", this::videoInfo);
        keys.put("onetime_program_video", this::onetimeVideo);
        // purchases (cloud rights)
        keys.put("cloud_rights", this::cloudRights);
        keys.put("cloud_device", this::cloudDevice);
        keys.put("cloud_register", this::cloudRegister);
        keys.put("cloud_download", this::cloudDownload);
        keys.put("cloud_status_update", this::cloudStatusUpdate);
        // account, push, logs, share
        keys.put("daccount_info", this::dAccount);
        keys.put("push_register", this::pushRegister);
        keys.put("push_open", this::pushOpen);
        keys.put("polling_push", this::pollingPush);
        for (String k : List.of("music", "program", "video_program", "album")) {
            keys.put("service_share_" + k, r -> count(r, "service_share_" + k));
            keys.put("service_share_" + k + "_other_app", r -> count(r, "service_share_" + k + "_other_app"));
        }
    }

    void handle(Req r) throws IOException {
        Handler h = keys.get(r.key);
        if (h == null) {
            r.send(404, "text/plain; charset=utf-8", ("no API key " + r.key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int stop = st.serviceError;
        if (stop == 0 && olderThan(r.header("X-API-Version"), st.minimumAppVersion)) stop = -511;
        if (stop != 0) {
            r.json(obj("result", stop));
            return;
        }
        r.json(h.answer(r));
    }

    // ================================================================ boot

    private Map<String, Object> bootInfo(Req r) {
        String imei = text(r.body.get("imei"));
        String deviceId = imei.isEmpty() ? "SD" + State.randomKey(8) : "SD" + sign("device." + imei).substring(0, 16);
        List<Object> popups = new ArrayList<>();
        for (Map<String, Object> c : cat.campaignPopups) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("imageUrl", img(r, "campaign", num(c.get("campaignPopupId"))));
            m.put("linkUrl", link(r, text(c.get("linkUrl"))));
            popups.add(m);
        }
        return obj("result", OK, "deviceId", deviceId,
                "homeRefreshInterval", cat.cfg("homeRefreshInterval", 180),
                "searchRefreshInterval", cat.cfg("searchRefreshInterval", 180),
                "infoRefreshInterval", cat.cfg("infoRefreshInterval", 180),
                "allowDomainList", List.of(obj("domain", r.hostName())),
                "trialProgramDispInterval", cat.cfg("trialProgramDispInterval", 3),
                "campaignPopupList", popups,
                "pollingPushCount", cat.cfg("pollingPushCount", 10),
                "myPlaylistRequestCount", cat.cfg("myPlaylistRequestCount", 100),
                "myPlaylistMusicRequestCount", cat.cfg("myPlaylistMusicRequestCount", 100),
                "startVideoLicenseFlag", cat.cfg("startVideoLicenseFlag", 1),
                "firstLaunchUrl", link(r, cat.cfgText("firstLaunchPage", "url_page_top")),
                "appName", cat.cfgText("appName", "dhits"));
    }

    private Map<String, Object> informationList(Req r) {
        return obj("result", OK, "noticeList", feeds(r, cat.notices), "maintenanceList", feeds(r, cat.maintenance));
    }

    private List<Object> feeds(Req r, List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> n : list) {
            long days = num(n.get("openDaysAgo"));
            if (days < 0) continue;
            List<Object> links = new ArrayList<>();
            for (Map<String, Object> l : Catalogue.maps(n.get("links"))) {
                links.add(obj("linkName", text(l.get("linkName")), "linkUrl", link(r, text(l.get("linkUrl"))),
                        "linkImageUrl", img(r, "link", num(n.get("feedId")))));
            }
            out.add(obj("feedId", num(n.get("feedId")), "openDate", now - days * DAY, "title", text(n.get("title")),
                    "text", text(n.get("text")), "linkUrlList", links));
        }
        return out;
    }

    private Map<String, Object> bootPlaylist(Req r) {
        long id = num(r.body.get("programId"));
        Program p = cat.programs.get(id);
        if ((p == null || !p.isPublished()) && r.account != null) {
            synchronized (r.account) {
                for (int i = r.account.plays.size() - 1; i >= 0 && (p == null || !p.isPublished()); i--) {
                    p = cat.programs.get(r.account.plays.get(i).programId);
                }
            }
        }
        if (p == null || !p.isPublished()) return err(UNPUBLISHED);
        return playingTask(r, p);
    }

    private Map<String, Object> bootPlaylistVideo(Req r) {
        long id = num(r.body.get("programVideoId"));
        VideoProgram v = cat.videoPrograms.get(id);
        if ((v == null || !v.isPublished()) && r.account != null) {
            synchronized (r.account) {
                for (int i = r.account.plays.size() - 1; i >= 0 && (v == null || !v.isPublished()); i--) {
                    v = cat.videoPrograms.get(r.account.plays.get(i).videoId);
                }
            }
        }
        if (v == null || !v.isPublished()) return err(UNPUBLISHED);
        return videoPlaylistOf(r, v);
    }

    private Map<String, Object> count(Req r, String what) {
        st.usage.merge(what, 1, Integer::sum);
        return obj("result", OK);
    }

    private Map<String, Object> maskCheck(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        return obj("result", OK, "g_smt_masking", sign("mask." + r.account.acctid).substring(0, 20));
    }

    // ================================================================ home

    private Map<String, Object> home(Req r) {
        long lastOpen = r.body.containsKey("lastOpenTimestamp") ? num(r.body.get("lastOpenTimestamp")) : -1;
        List<Program> published = cat.publishedPrograms();
        Map<String, Object> m = obj("result", OK);
        List<Program> recommend = tagged(published, "recommend");
        recommend.sort(Comparator.comparingLong((Program p) -> -affinity(r, p)));
        m.put("recommendProgramList", programs(r, recommend, lastOpen));
        List<Program> artistPrograms = new ArrayList<>();
        for (Program p : published) if (p.artistId != null) artistPrograms.add(p);
        List<Program> recommendArtist = new ArrayList<>();
        for (Program p : artistPrograms) if (p.lists.contains("recommendArtist") || follows(r, p.artistId)) recommendArtist.add(p);
        m.put("recommendArtistProgramList", programs(r, recommendArtist, lastOpen));
        m.put("artistProgramList", programs(r, artistPrograms, lastOpen));
        m.put("pickupProgramList", programs(r, tagged(published, "pickup"), lastOpen));
        m.put("playListRankingProgramList", programs(r, limit(byPlays(published), 5), lastOpen));
        List<Program> random = tagged(published, "random");
        Collections.shuffle(random);
        m.put("randomPickupProgramList", programs(r, limit(random, 3), lastOpen));
        m.put("timezoneProgramList", programs(r, tagged(published, "timezone:" + timezone()), lastOpen));
        List<Object> videos = new ArrayList<>();
        for (VideoProgram v : cat.publishedVideos()) videos.add(videoInfoJson(r, v));
        m.put("programVideoList", videos);
        List<Object> kws = new ArrayList<>();
        for (Map<String, Object> k : cat.keywords) kws.add(obj("keywordId", num(k.get("keywordId")), "keyword", text(k.get("keyword"))));
        m.put("keywordList", kws);
        List<Object> sites = new ArrayList<>();
        for (Map<String, Object> d : cat.dSites) sites.add(obj("siteName", text(d.get("siteName")), "siteUrl", link(r, text(d.get("siteUrl")))));
        m.put("dSiteList", sites);
        m.put("powerPlayList", banners(r, "powerPlayList"));
        m.put("ontameBannerList", banners(r, "ontameBannerList"));
        m.put("campaignList", banners(r, "campaignList"));
        m.put("myhitsRankingMusicList", musics(r, limit(byMyHits(), 10)));
        m.put("myhitsRankingSummaryText", cat.cfgText("myhitsRankingSummaryText", ""));
        m.put("playListRankingSummaryText", cat.cfgText("playListRankingSummaryText", ""));
        return m;
    }

    /** How much p shares with what the user follows and has played: ranks recommendations. */
    private long affinity(Req r, Program p) {
        if (r.account == null) return 0;
        Set<Long> artists = new HashSet<>();
        for (long t : p.trackIds) {
            Track tr = cat.tracks.get(t);
            if (tr != null) artists.add(tr.artistId);
        }
        long score = 0;
        synchronized (r.account) {
            for (long a : artists) if (r.account.follows.containsKey(a)) score += 10;
            for (State.Play pl : r.account.plays) if (pl.trackId > 0 && artists.contains(pl.artistId)) score++;
        }
        return score;
    }

    private static String timezone() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return h >= 5 && h < 10 ? "morning" : h >= 10 && h < 17 ? "day" : h >= 17 && h < 21 ? "evening" : "night";
    }

    private List<Object> banners(Req r, String list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : Catalogue.maps(cat.banners.get(list))) {
            out.add(obj("feedId", num(b.get("feedId")), "imageUrl", img(r, "banner", num(b.get("feedId"))),
                    "linkUrl", link(r, text(b.get("linkUrl"))), "urlType", num(b.get("urlType"))));
        }
        return out;
    }

    // ================================================================ search

    private Map<String, Object> freeword(Req r) {
        String kw = text(r.body.get("keyword"));
        int n = cat.cfg("overviewSize", 3);
        Map<String, Object> m = obj("result", OK);
        page(m, "artistProgramList", "nextArtistProgramId", searchArtistPrograms(kw), 0, n, p -> programJson(r, p, -1), p -> p.id);
        page(m, "programList", "nextProgramId", searchPrograms(kw), 0, n, p -> programJson(r, p, -1), p -> p.id);
        page(m, "musicList", "nextTrackId", searchTracks(kw), 0, n, t -> musicJson(r, t), t -> t.id);
        page(m, "albumList", "nextAlbumId", searchAlbums(kw), 0, n, a -> albumJson(r, a), a -> a.id);
        page(m, "artistList", "nextArtistId", searchArtists(kw), 0, n, a -> artistJson(r, a), a -> a.id);
        page(m, "programVideoList", "nextProgramVideoId", searchVideos(kw), 0, n, v -> videoInfoJson(r, v), v -> v.id);
        return m;
    }

    private Map<String, Object> freewordPage(Req r, String what) {
        String kw = text(r.body.get("keyword"));
        int off = (int) num(r.body.get("offset"));
        int n = cat.cfg("pageSize", 10);
        Map<String, Object> m = obj("result", OK);
        switch (what) {
            case "musics": page(m, "musicList", "nextTrackId", searchTracks(kw), off, n, t -> musicJson(r, t), t -> t.id); break;
            case "albums": page(m, "albumList", "nextAlbumId", searchAlbums(kw), off, n, a -> albumJson(r, a), a -> a.id); break;
            case "artists": page(m, "artistList", "nextArtistId", searchArtists(kw), off, n, a -> artistJson(r, a), a -> a.id); break;
            case "programs": page(m, "programList", "nextProgramId", searchPrograms(kw), off, n, p -> programJson(r, p, -1), p -> p.id); break;
            case "artist_programs": page(m, "artistProgramList", "nextArtistProgramId", searchArtistPrograms(kw), off, n, p -> programJson(r, p, -1), p -> p.id); break;
            default: page(m, "programVideoList", "nextProgramVideoId", searchVideos(kw), off, n, v -> videoInfoJson(r, v), v -> v.id);
        }
        return m;
    }

    private static boolean matches(String kw, String... fields) {
        String k = norm(kw);
        if (k.isEmpty()) return false;
        for (String f : fields) if (f != null && norm(f).contains(k)) return true;
        return false;
    }

    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    List<Track> searchTracks(String kw) {
        List<Track> out = new ArrayList<>();
        for (Track t : cat.tracks.values()) {
            Artist a = cat.artists.get(t.artistId);
            Album al = cat.albums.get(t.albumId);
            if (matches(kw, t.title, t.reading, t.tieup, a == null ? null : a.name, a == null ? null : a.reading, al == null ? null : al.title)) out.add(t);
        }
        return out;
    }

    private List<Album> searchAlbums(String kw) {
        List<Album> out = new ArrayList<>();
        for (Album al : cat.albums.values()) {
            Artist a = cat.artists.get(al.artistId);
            if (matches(kw, al.title, a == null ? null : a.name, a == null ? null : a.reading)) out.add(al);
        }
        return out;
    }

    private List<Artist> searchArtists(String kw) {
        List<Artist> out = new ArrayList<>();
        for (Artist a : cat.artists.values()) if (matches(kw, a.name, a.reading)) out.add(a);
        return out;
    }

    private List<Program> searchPrograms(String kw) {
        List<Program> out = new ArrayList<>();
        for (Program p : cat.publishedPrograms()) {
            if (p.artistId != null) continue;
            List<String> f = new ArrayList<>(List.of(p.title, p.subTitle, p.description));
            for (long k : p.keywordIds) {
                Map<String, Object> kwd = cat.keyword(k);
                if (kwd != null) f.add(text(kwd.get("keyword")));
            }
            if (matches(kw, f.toArray(new String[0]))) out.add(p);
        }
        return out;
    }

    private List<Program> searchArtistPrograms(String kw) {
        List<Program> out = new ArrayList<>();
        for (Program p : cat.publishedPrograms()) {
            if (p.artistId == null) continue;
            Artist a = cat.artists.get(p.artistId);
            if (matches(kw, p.title, a == null ? null : a.name, a == null ? null : a.reading)) out.add(p);
        }
        return out;
    }

    private List<VideoProgram> searchVideos(String kw) {
        List<VideoProgram> out = new ArrayList<>();
        for (VideoProgram v : cat.publishedVideos()) {
            List<String> f = new ArrayList<>(List.of(v.title, v.catchphrase));
            for (long a : v.artistIds) if (cat.artists.containsKey(a)) f.add(cat.artists.get(a).name);
            if (matches(kw, f.toArray(new String[0]))) out.add(v);
        }
        return out;
    }

    private Map<String, Object> suggests(Req r) {
        String kw = text(r.body.get("keyword"));
        Set<String> words = new LinkedHashSet<>();
        for (Map<String, Object> k : cat.keywords) if (matches(kw, text(k.get("keyword")))) words.add(text(k.get("keyword")));
        for (Artist a : searchArtists(kw)) words.add(a.name);
        for (Track t : cat.tracks.values()) if (matches(kw, t.title)) words.add(t.title);
        for (Album a : cat.albums.values()) if (matches(kw, a.title)) words.add(a.title);
        List<Object> out = new ArrayList<>();
        for (String w : words) {
            if (out.size() >= 10) break;
            out.add(obj("keyword", w));
        }
        return obj("result", OK, "keywordList", out);
    }

    private Map<String, Object> searchArtists(Req r) {
        int off = (int) num(r.body.get("offset"));
        long sort = r.body.containsKey("sortType") ? num(r.body.get("sortType")) : 1;
        long genre = num(r.body.get("genre"));
        List<Artist> list = new ArrayList<>();
        for (Artist a : cat.artists.values()) if (genre <= 0 || a.genreId == genre) list.add(a);
        if (sort == 2) list.sort(Comparator.comparing((Artist a) -> a.reading));
        else list.sort(Comparator.comparingLong((Artist a) -> -favoriteCount(a)));
        Map<String, Object> m = obj("result", OK);
        page(m, "programList", "nextProgramId", list.stream().flatMap(a -> artistProgramsOf(a).stream()).collect(java.util.stream.Collectors.toList()), off, cat.cfg("pageSize", 10), p -> programJson(r, p, -1), p -> p.id);
        List<Object> genres = new ArrayList<>();
        for (Map<String, Object> g : cat.genres) genres.add(obj("genreId", num(g.get("genreId")), "genreName", text(g.get("genreName"))));
        m.put("genreList", genres);
        return m;
    }

    /** A page of programList / nextProgramId over the published programs that pass. */
    private Map<String, Object> programPage(Req r, java.util.function.Predicate<Program> keep) {
        List<Program> list = new ArrayList<>();
        for (Program p : cat.publishedPrograms()) if (keep.test(p)) list.add(p);
        Map<String, Object> m = obj("result", OK);
        page(m, "programList", "nextProgramId", list, (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), p -> programJson(r, p, -1), p -> p.id);
        return m;
    }

    private Map<String, Object> newReleases(Req r) {
        List<Program> list = cat.publishedPrograms();
        list.sort(Comparator.comparingInt((Program p) -> p.openDaysAgo));
        Map<String, Object> m = obj("result", OK);
        page(m, "programList", "nextProgramId", list, (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), p -> programJson(r, p, -1), p -> p.id);
        return m;
    }

    private Map<String, Object> recommends(Req r) {
        List<Program> list = tagged(cat.publishedPrograms(), "recommend");
        list.sort(Comparator.comparingLong((Program p) -> -affinity(r, p)));
        return obj("result", OK, "programList", programs(r, list, -1), "recommendDescription", cat.cfgText("recommendDescription", ""));
    }

    private Map<String, Object> recommendArtists(Req r) {
        Set<Artist> list = new LinkedHashSet<>();
        if (r.account != null) {
            synchronized (r.account) {
                for (long f : r.account.follows.keySet()) {
                    Artist a = cat.artists.get(f);
                    if (a != null) for (long rel : a.relatedIds) if (!r.account.follows.containsKey(rel) && cat.artists.containsKey(rel)) list.add(cat.artists.get(rel));
                }
            }
        }
        for (Artist a : cat.artists.values()) if (!a.recommendReason.isEmpty() && !follows(r, a.id)) list.add(a);
        Map<String, Object> m = obj("result", OK);
        page(m, "artistList", "nextArtistId", new ArrayList<>(list), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), a -> artistJson(r, a), a -> a.id);
        return m;
    }

    private Map<String, Object> programRanking(Req r) {
        return obj("result", OK, "programList", programs(r, limit(byPlays(cat.publishedPrograms()), 10), -1),
                "summaryText", cat.cfgText("programRankingSummaryText", ""));
    }

    private Map<String, Object> myHitsRanking(Req r) {
        return obj("result", OK, "musicList", musics(r, limit(byMyHits(), 20)), "summaryText", cat.cfgText("myhitsRankingSummaryText", ""));
    }

    private Map<String, Object> searchVideos(Req r) {
        Map<String, Object> m = obj("result", OK);
        page(m, "programVideoList", "nextProgramVideoId", cat.publishedVideos(), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), v -> videoInfoJson(r, v), v -> v.id);
        return m;
    }

    private Map<String, Object> memories(Req r) {
        long year = num(r.body.get("year"));
        long month = num(r.body.get("month"));
        if (year <= 0 || month <= 0) {
            for (Program p : cat.publishedPrograms()) {
                if (p.memory != null && num(p.memory.get("year")) > year) {
                    year = num(p.memory.get("year"));
                    month = num(p.memory.get("month"));
                }
            }
        }
        Map<String, List<Program>> byCategory = new LinkedHashMap<>();
        for (Program p : cat.publishedPrograms()) {
            if (p.memory == null || num(p.memory.get("year")) != year) continue;
            String category = num(p.memory.get("month")) == month ? text(p.memory.get("category")) : year + " (all year)";
            byCategory.computeIfAbsent(category, k -> new ArrayList<>()).add(p);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Program>> e : byCategory.entrySet()) list.add(obj("category", e.getKey(), "programList", programs(r, e.getValue(), -1)));
        return obj("result", OK, "year", year, "month", month, "memoryList", list);
    }

    private Map<String, Object> programKeyword(Req r) {
        long id = num(r.body.get("keywordId"));
        Map<String, Object> k = cat.keyword(id);
        if (k == null) return err(UNPUBLISHED);
        Map<String, Object> m = programPage(r, p -> has(p.keywordIds, id));
        m.put("keyword", text(k.get("keyword")));
        return m;
    }

    // ================================================================ artists, albums, songs

    private Artist artistOf(Req r) {
        return r.parts.isEmpty() ? null : cat.artists.get(num(r.parts.get(0)));
    }

    private List<Track> tracksOf(Artist a) {
        List<Track> out = new ArrayList<>();
        for (Track t : cat.tracks.values()) if (t.artistId == a.id) out.add(t);
        return out;
    }

    private List<Album> albumsOf(Artist a) {
        List<Album> out = new ArrayList<>();
        for (Album al : cat.albums.values()) {
            boolean on = al.artistId == a.id;
            for (long t : al.trackIds) if (cat.tracks.containsKey(t) && cat.tracks.get(t).artistId == a.id) on = true;
            if (on) out.add(al);
        }
        return out;
    }

    /** Programs (not artist programs) that play a song of a. */
    private List<Program> programsWith(Artist a) {
        List<Program> out = new ArrayList<>();
        for (Program p : cat.publishedPrograms()) {
            if (p.artistId != null) continue;
            for (long t : p.trackIds) if (cat.tracks.containsKey(t) && cat.tracks.get(t).artistId == a.id) {
                out.add(p);
                break;
            }
        }
        return out;
    }

    private List<Program> artistProgramsOf(Artist a) {
        List<Program> out = new ArrayList<>();
        for (Program p : cat.publishedPrograms()) if (p.artistId != null && p.artistId == a.id) out.add(p);
        return out;
    }

    private List<VideoProgram> videosOf(Artist a) {
        List<VideoProgram> out = new ArrayList<>();
        for (VideoProgram v : cat.publishedVideos()) if (v.artistIds.contains(a.id)) out.add(v);
        return out;
    }

    private List<Artist> relatedOf(Artist a) {
        List<Artist> out = new ArrayList<>();
        for (long id : a.relatedIds) if (cat.artists.containsKey(id)) out.add(cat.artists.get(id));
        return out;
    }

    private Map<String, Object> artistInfo(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        int n = cat.cfg("overviewSize", 3);
        Map<String, Object> m = obj("result", OK);
        m.putAll(artistJson(r, a));
        m.put("artist", artistJson(r, a));
        page(m, "artistMusicList", "nextTrackId", tracksOf(a), 0, n, t -> musicJson(r, t), t -> t.id);
        page(m, "artistAlbumList", "nextAlbumId", albumsOf(a), 0, n, al -> albumJson(r, al), al -> al.id);
        page(m, "artistProgramList", "nextArtistProgramId", artistProgramsOf(a), 0, n, p -> programJson(r, p, -1), p -> p.id);
        page(m, "programList", "nextProgramId", programsWith(a), 0, n, p -> programJson(r, p, -1), p -> p.id);
        page(m, "programVideoList", "nextProgramVideoId", videosOf(a), 0, n, v -> videoInfoJson(r, v), v -> v.id);
        page(m, "relatedArtist", "nextRelatedArtistId", relatedOf(a), 0, n, x -> artistJson(r, x), x -> x.id);
        return m;
    }

    private Map<String, Object> artistMusics(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        page(m, "artistMusicList", "nextTrackId", tracksOf(a), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), t -> musicJson(r, t), t -> t.id);
        return m;
    }

    private Map<String, Object> artistAlbums(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        page(m, "artistAlbumList", "nextAlbumId", albumsOf(a), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), al -> albumJson(r, al), al -> al.id);
        return m;
    }

    private Map<String, Object> artistPrograms(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        page(m, "programList", "nextProgramId", programsWith(a), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), p -> programJson(r, p, -1), p -> p.id);
        return m;
    }

    private Map<String, Object> artistArtistPrograms(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        page(m, "artistProgramList", "nextArtistProgramId", artistProgramsOf(a), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), p -> programJson(r, p, -1), p -> p.id);
        return m;
    }

    private Map<String, Object> relatedArtists(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        page(m, "relatedArtist", "nextRelatedArtistId", relatedOf(a), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), x -> artistJson(r, x), x -> x.id);
        return m;
    }

    private Map<String, Object> artistVideos(Req r) {
        Artist a = artistOf(r);
        if (a == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        page(m, "programVideoList", "nextProgramVideoId", videosOf(a), (int) num(r.body.get("offset")), cat.cfg("pageSize", 10), v -> videoInfoJson(r, v), v -> v.id);
        return m;
    }

    private Map<String, Object> albumInfo(Req r) {
        Album al = r.parts.isEmpty() ? null : cat.albums.get(num(r.parts.get(0)));
        if (al == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        m.putAll(albumJson(r, al));
        List<Track> tracks = new ArrayList<>();
        for (long t : al.trackIds) if (cat.tracks.containsKey(t)) tracks.add(cat.tracks.get(t));
        m.put("musicList", musics(r, tracks));
        return m;
    }

    private Map<String, Object> musicInfo(Req r) {
        Track t = r.parts.isEmpty() ? null : cat.tracks.get(num(r.parts.get(0)));
        if (t == null) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        m.putAll(musicJson(r, t));
        Album al = cat.albums.get(t.albumId);
        if (al != null) {
            m.put("albumId", al.id);
            m.put("salesDate", al.salesDate);
        }
        List<Object> artists = new ArrayList<>();
        if (cat.artists.containsKey(t.artistId)) artists.add(artistJson(r, cat.artists.get(t.artistId)));
        if (al != null && al.artistId != t.artistId && cat.artists.containsKey(al.artistId)) artists.add(artistJson(r, cat.artists.get(al.artistId)));
        m.put("artistList", artists);
        List<Program> with = new ArrayList<>();
        for (Program p : cat.publishedPrograms()) if (p.trackIds.contains(t.id)) with.add(p);
        m.put("programList", programs(r, with, -1));
        return m;
    }

    // ================================================================ programs and playback

    private Map<String, Object> programInfo(Req r) {
        Program p = r.parts.isEmpty() ? null : cat.programs.get(num(r.parts.get(0)));
        if (p == null || !p.isPublished()) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        m.putAll(programJson(r, p, -1));
        List<Track> tracks = new ArrayList<>();
        for (long t : p.trackIds) if (cat.tracks.containsKey(t)) tracks.add(cat.tracks.get(t));
        m.put("musicList", musics(r, tracks));
        Set<Long> artists = new HashSet<>();
        for (Track t : tracks) artists.add(t.artistId);
        List<Program> related = new ArrayList<>();
        for (Program o : cat.publishedPrograms()) {
            if (o.id == p.id) continue;
            for (long t : o.trackIds) if (cat.tracks.containsKey(t) && artists.contains(cat.tracks.get(t).artistId)) {
                related.add(o);
                break;
            }
        }
        m.put("recommendProgramList", programs(r, limit(related, 5), -1));
        return m;
    }

    private Map<String, Object> playingTaskOf(Req r, boolean download) {
        Program p = r.parts.isEmpty() ? null : cat.programs.get(num(r.parts.get(0)));
        if (p == null || !p.isPublished()) return err(UNPUBLISHED);
        if (download) {
            int need = needContract(r);
            if (need != OK) return err(need);
        }
        return playingTask(r, p);
    }

    /** A PlayingTask: the program, its songs with onetimeUrl (a trial cut without a contract), resume. */
    private Map<String, Object> playingTask(Req r, Program p) {
        boolean trial = r.status() < 1;
        Map<String, Object> m = obj("result", OK, "programId", p.id, "programTitle", p.title,
                "maxBuffering", cat.cfg("maxBuffering", 3), "isFavorite", favorite(r, p.id, false) ? 1 : 0, "isTrial", trial ? 1 : 0);
        List<Object> resume = new ArrayList<>();
        if (r.account != null) {
            synchronized (r.account) {
                State.Resume res = r.account.resumes.get(p.id);
                if (res != null) resume.add(obj("programId", p.id, "trackId", res.trackId, "position", res.position, "index", res.index, "timestamp", res.timestamp));
            }
        }
        m.put("resumeInfo", resume);
        List<Object> list = new ArrayList<>();
        for (long id : p.trackIds) {
            Track t = cat.tracks.get(id);
            if (t == null) continue;
            Map<String, Object> j = musicJson(r, t);
            j.put("onetimeUrl", audioUrl(r, t, trial, r.account));
            j.put("isDeleted", 0);
            list.add(j);
        }
        m.put("musicList", list);
        return m;
    }

    private Map<String, Object> playAuthorize(Req r) {
        long programId = r.parts.isEmpty() ? 0 : num(r.parts.get(0));
        long trackId = r.parts.size() < 2 ? 0 : num(r.parts.get(1));
        if (!cat.tracks.containsKey(trackId)) return err(UNPUBLISHED);
        if (programId == 99999999L) {
            if (r.account == null) return err(NOT_LOGGED_IN);
            synchronized (r.account) {
                if (r.account.myHitOf(trackId) == null) return err(NO_PERMISSION);
            }
            return myHitsAllowed(r) ? obj("result", OK) : err(NOT_MYHITS_USER);
        }
        Program p = cat.programs.get(programId);
        if (p == null || !p.isPublished() || !p.trackIds.contains(trackId)) return err(UNPUBLISHED);
        return r.status() >= 1 ? obj("result", OK) : err(NO_PERMISSION);
    }

    private int needContract(Req r) {
        int st = r.status();
        return st < 0 ? NOT_LOGGED_IN : st == 0 ? NO_PERMISSION : OK;
    }

    private boolean myHitsAllowed(Req r) {
        int st = r.status();
        return st == 3 || st == 4;
    }

    // ================================================================ My Hits

    private int needMyHits(Req r) {
        return r.account == null ? NOT_LOGGED_IN : myHitsAllowed(r) ? OK : NOT_MYHITS_USER;
    }

    private Map<String, Object> myHitsMusics(Req r) {
        int need = needMyHits(r);
        if (need != OK) return err(need);
        long since = "POST".equals(r.method) ? num(r.body.get("lastResponseTime")) : 0;
        return myHitsAnswer(r, since);
    }

    /** The list (since > 0: what changed after since, deleted ones flagged) and the counts. */
    private Map<String, Object> myHitsAnswer(Req r, long since) {
        Account a = r.account;
        long now = System.currentTimeMillis();
        int limitN = cat.cfg("myHitsLimit", 20);
        List<Object> list = new ArrayList<>();
        List<Object[]> hits = new ArrayList<>();
        int active;
        synchronized (a) {
            List<State.MyHit> sorted = new ArrayList<>(a.myHits);
            sorted.sort(Comparator.comparingInt((State.MyHit h) -> h.sortOrder));
            for (State.MyHit h : sorted) {
                if (since > 0 ? h.updated <= since : h.deleted) continue;
                hits.add(new Object[]{h.trackId, h.myhitsId, h.display ? 1 : 0, h.deleted ? 1 : 0, h.sortOrder, h.registered});
            }
            active = a.activeMyHits();
        }
        // built outside the account's lock: counts over all accounts take their locks
        for (Object[] h : hits) {
            Track t = cat.tracks.get((Long) h[0]);
            if (t == null) continue;
            Map<String, Object> j = musicJson(r, t);
            j.put("myhitsId", h[1]);
            j.put("isDisplay", h[2]);
            j.put("isDeleted", h[3]);
            j.put("sortOrder", h[4]);
            j.put("registeredDate", h[5]);
            j.put("isMyhits", 1);
            j.put("onetimeUrl", audioUrl(r, t, false, a));
            list.add(j);
        }
        return obj("result", OK, "lastResponseTime", now, "limitedCount", limitN, "listCount", active,
                "remainderCount", Math.max(0, limitN - active), "musicList", list);
    }

    private Map<String, Object> myHitsRegister(Req r) {
        int need = needMyHits(r);
        if (need != OK) return err(need);
        Account a = r.account;
        int limitN = cat.cfg("myHitsLimit", 20);
        long since = r.body.containsKey("lastResponseTime") ? num(r.body.get("lastResponseTime")) : 0;
        long now = System.currentTimeMillis();
        synchronized (a) {
            List<Map<String, Object>> items = Catalogue.maps(r.body.get("musicList"));
            int adding = 0;
            for (Map<String, Object> it : items) if (cat.tracks.containsKey(num(it.get("trackId"))) && a.myHitOf(num(it.get("trackId"))) == null) adding++;
            if (adding == 0 && !items.isEmpty()) {
                boolean known = false;
                for (Map<String, Object> it : items) known |= cat.tracks.containsKey(num(it.get("trackId")));
                if (!known) return err(UNPUBLISHED);
            }
            if (a.activeMyHits() + adding > limitN) return err(LIMIT_REACHED);
            int order = 0;
            for (State.MyHit h : a.myHits) order = Math.max(order, h.sortOrder + 1);
            for (Map<String, Object> it : items) {
                long trackId = num(it.get("trackId"));
                Track t = cat.tracks.get(trackId);
                if (t == null || a.myHitOf(trackId) != null) continue;
                State.MyHit h = new State.MyHit();
                h.myhitsId = st.ids.incrementAndGet();
                h.trackId = trackId;
                h.programId = num(it.get("programId"));
                h.registered = now;
                h.updated = now;
                h.sortOrder = order++;
                a.myHits.add(h);
                a.myHitsHistory.add(new State.HistoryEvent(now, "Saved to My Hits", t.title + " / " + artistName(t.artistId), false));
            }
        }
        return myHitsAnswer(r, since > 0 ? since : 0);
    }

    private Map<String, Object> myHitsOrder(Req r) {
        int need = needMyHits(r);
        if (need != OK) return err(need);
        Account a = r.account;
        long now = System.currentTimeMillis();
        synchronized (a) {
            int order = 0;
            for (Map<String, Object> it : Catalogue.maps(r.body.get("musicList"))) {
                State.MyHit h = a.myHitById(num(it.get("myhitsId")));
                if (h == null || h.deleted) continue;
                h.sortOrder = order++;
                h.display = num(it.get("isDisplay")) == 1;
                if (num(it.get("isDeleted")) == 1) {
                    h.deleted = true;
                    Track t = cat.tracks.get(h.trackId);
                    a.myHitsHistory.add(new State.HistoryEvent(now, "Removed from My Hits", t == null ? "" : t.title, false));
                }
                h.updated = now;
            }
        }
        return myHitsAnswer(r, 0);
    }

    // ================================================================ playlist backup

    private Map<String, Object> backup(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        String uuid = text(r.body.get("uuid"));
        if (uuid.isEmpty()) return obj("result", OK, "errorCode", 1, "errorMessage", "uuid is missing", "errorList", List.of(), "myPlaylistList", List.of());
        State.Backup b = new State.Backup();
        List<Object> ids = new ArrayList<>();
        List<Object> errors = new ArrayList<>();
        for (Map<String, Object> p : Catalogue.maps(r.body.get("myPlaylistList"))) {
            String device = text(p.get("devicePlaylistId"));
            if (device.isEmpty()) {
                errors.add(obj("devicePlaylistId", device));
                continue;
            }
            State.Playlist pl = new State.Playlist();
            pl.myPlaylistId = st.ids.incrementAndGet();
            pl.devicePlaylistId = device;
            pl.title = text(p.get("title"));
            b.playlists.add(pl);
            ids.add(obj("myPlaylistId", pl.myPlaylistId, "devicePlaylistId", device));
        }
        synchronized (r.account) {
            r.account.pendingBackups.put(uuid, b);
        }
        return obj("result", OK, "myPlaylistList", ids, "errorList", errors);
    }

    private Map<String, Object> backupMusics(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        long id = num(r.body.get("myPlaylistId"));
        synchronized (r.account) {
            State.Backup b = r.account.pendingBackups.get(text(r.body.get("uuid")));
            State.Playlist pl = b == null ? null : playlist(b, id);
            if (pl == null) return err(UNPUBLISHED);
            for (Map<String, Object> mu : Catalogue.maps(r.body.get("musicList"))) {
                Map<String, Object> saved = new LinkedHashMap<>(mu);
                saved.put("playlistMusicId", st.ids.incrementAndGet());
                pl.musics.add(saved);
            }
        }
        return obj("result", OK);
    }

    private Map<String, Object> backupComplete(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        synchronized (r.account) {
            State.Backup b = r.account.pendingBackups.remove(text(r.body.get("uuid")));
            if (b == null) return obj("result", OK, "errorCode", 1);
            b.updateDate = System.currentTimeMillis() / 1000;
            r.account.backup = b;
        }
        return obj("result", OK);
    }

    private Map<String, Object> backupList(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        List<State.Playlist> list;
        long updated;
        synchronized (r.account) {
            State.Backup b = r.account.backup;
            list = b == null ? new ArrayList<>() : new ArrayList<>(b.playlists);
            updated = b == null ? 0 : b.updateDate;
        }
        if (num(r.body.get("ascending")) != 1) Collections.reverse(list);
        Map<String, Object> m = obj("result", OK, "updateDate", updated);
        page(m, "myPlaylistList", "nextMyPlaylistId", list, from(list, num(r.body.get("nextMyPlaylistId")), p -> p.myPlaylistId),
                cat.cfg("myPlaylistRequestCount", 100), p -> {
                    Map<String, Object> first = p.musics.isEmpty() ? null : p.musics.get(0);
                    Track t = first == null ? null : cat.tracks.get(num(first.get("trackId")));
                    return obj("myPlaylistId", p.myPlaylistId, "title", p.title,
                            "imageUrl", t == null ? "" : img(r, "album", t.albumId),
                            "firstTrackId", first == null ? 0 : num(first.get("trackId")),
                            "firstContentsType", first == null ? 0 : num(first.get("contentsType")));
                }, p -> p.myPlaylistId);
        return m;
    }

    private Map<String, Object> restore(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        List<State.Playlist> list;
        synchronized (r.account) {
            list = r.account.backup == null ? new ArrayList<>() : new ArrayList<>(r.account.backup.playlists);
        }
        Map<String, Object> m = obj("result", OK, "count", list.size());
        page(m, "myPlaylistList", "nextMyPlaylistId", list, from(list, num(r.body.get("nextMyPlaylistId")), p -> p.myPlaylistId),
                cat.cfg("myPlaylistRequestCount", 100), p -> obj("myPlaylistId", p.myPlaylistId, "title", p.title), p -> p.myPlaylistId);
        return m;
    }

    private Map<String, Object> restoreMusics(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        List<Map<String, Object>> musics;
        synchronized (r.account) {
            State.Playlist pl = r.account.backup == null ? null : playlist(r.account.backup, num(r.body.get("myPlaylistId")));
            if (pl == null) return err(UNPUBLISHED);
            musics = new ArrayList<>(pl.musics);
        }
        Map<String, Object> m = obj("result", OK);
        page(m, "musicList", "nextPlaylistMusicId", musics, from(musics, num(r.body.get("nextPlaylistMusicId")), mu -> num(mu.get("playlistMusicId"))),
                cat.cfg("myPlaylistMusicRequestCount", 100), mu -> {
                    Map<String, Object> j = new LinkedHashMap<>(mu);
                    Track t = cat.tracks.get(num(mu.get("trackId")));
                    if (t != null && !j.containsKey("trackName")) {
                        j.put("trackName", t.title);
                        j.put("artistName", artistName(t.artistId));
                        Album al = cat.albums.get(t.albumId);
                        j.put("albumTitle", al == null ? "" : al.title);
                    }
                    return j;
                }, mu -> num(mu.get("playlistMusicId")));
        return m;
    }

    private Map<String, Object> backupDelete(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        synchronized (r.account) {
            r.account.backup = null;
            r.account.pendingBackups.clear();
        }
        return obj("result", OK);
    }

    private static State.Playlist playlist(State.Backup b, long id) {
        for (State.Playlist p : b.playlists) if (p.myPlaylistId == id) return p;
        return null;
    }

    /** The index of the item whose id is cursor (0 or unknown: the start). */
    private static <T> int from(List<T> list, long cursor, Function<T, Long> idOf) {
        if (cursor <= 0) return 0;
        for (int i = 0; i < list.size(); i++) if (idOf.apply(list.get(i)) == cursor) return i;
        return list.size();
    }

    // ================================================================ favourites, follows, history

    private Map<String, Object> favorites(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        return obj("result", OK, "programList", favoriteProgramList(r));
    }

    private Map<String, Object> videoFavorites(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        return obj("result", OK, "programVideoList", favoriteVideoList(r));
    }

    private List<Object> favoriteProgramList(Req r) {
        List<Program> list = new ArrayList<>();
        synchronized (r.account) {
            for (long id : r.account.favoritePrograms.keySet()) if (cat.programs.containsKey(id)) list.add(cat.programs.get(id));
        }
        Collections.reverse(list);
        return programs(r, list, -1);
    }

    private List<Object> favoriteVideoList(Req r) {
        List<Object> out = new ArrayList<>();
        List<Long> ids;
        synchronized (r.account) {
            ids = new ArrayList<>(r.account.favoriteVideos.keySet());
        }
        Collections.reverse(ids);
        for (long id : ids) if (cat.videoPrograms.containsKey(id)) out.add(videoInfoJson(r, cat.videoPrograms.get(id)));
        return out;
    }

    private Map<String, Object> favorite(Req r, boolean on, boolean video) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        long id = r.parts.isEmpty() ? 0 : num(r.parts.get(0));
        boolean exists = video ? cat.videoPrograms.containsKey(id) && cat.videoPrograms.get(id).isPublished()
                : cat.programs.containsKey(id) && cat.programs.get(id).isPublished();
        if (on && !exists) return err(UNPUBLISHED);
        synchronized (r.account) {
            Map<Long, Long> set = video ? r.account.favoriteVideos : r.account.favoritePrograms;
            if (on) set.putIfAbsent(id, System.currentTimeMillis());
            else set.remove(id);
        }
        return video ? obj("result", OK, "programVideoList", favoriteVideoList(r)) : obj("result", OK, "programList", favoriteProgramList(r));
    }

    private Map<String, Object> follow(Req r, boolean on) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        long id = r.parts.isEmpty() ? 0 : num(r.parts.get(0));
        if (on && !cat.artists.containsKey(id)) return err(UNPUBLISHED);
        synchronized (r.account) {
            if (on) r.account.follows.putIfAbsent(id, System.currentTimeMillis());
            else r.account.follows.remove(id);
        }
        return followArtists(r);
    }

    private Map<String, Object> followArtists(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        List<Long> ids;
        synchronized (r.account) {
            ids = new ArrayList<>(r.account.follows.keySet());
        }
        Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (long id : ids) if (cat.artists.containsKey(id)) out.add(artistJson(r, cat.artists.get(id)));
        return obj("result", OK, "artistList", out);
    }

    private Map<String, Object> musicHistories(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        Set<Long> seen = new LinkedHashSet<>();
        synchronized (r.account) {
            for (int i = r.account.plays.size() - 1; i >= 0 && seen.size() < 50; i--) {
                State.Play p = r.account.plays.get(i);
                if (p.trackId > 0) seen.add(p.trackId);
            }
        }
        List<Track> tracks = new ArrayList<>();
        for (long id : seen) if (cat.tracks.containsKey(id)) tracks.add(cat.tracks.get(id));
        return obj("result", OK, "musicList", musics(r, tracks));
    }

    private Map<String, Object> programHistories(Req r, boolean video) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        Set<Long> seen = new LinkedHashSet<>();
        synchronized (r.account) {
            for (int i = r.account.plays.size() - 1; i >= 0 && seen.size() < 50; i--) {
                State.Play p = r.account.plays.get(i);
                long id = video ? p.videoId : p.programId;
                if (id > 0) seen.add(id);
            }
        }
        if (video) {
            List<Object> out = new ArrayList<>();
            for (long id : seen) if (cat.videoPrograms.containsKey(id)) out.add(videoInfoJson(r, cat.videoPrograms.get(id)));
            return obj("result", OK, "programVideoList", out);
        }
        List<Program> list = new ArrayList<>();
        for (long id : seen) if (cat.programs.containsKey(id)) list.add(cat.programs.get(id));
        return obj("result", OK, "programList", programs(r, list, -1));
    }

    /** period 1: this month, 2: the last 3 months (the page's labels), other: all time. */
    private Map<String, Object> myPageHistories(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        long period = num(r.body.get("period"));
        long now = System.currentTimeMillis();
        Calendar since = Calendar.getInstance();
        since.setTimeInMillis(now);
        if (period == 1) {
            since.set(Calendar.DAY_OF_MONTH, 1);
            since.set(Calendar.HOUR_OF_DAY, 0);
            since.set(Calendar.MINUTE, 0);
            since.set(Calendar.SECOND, 0);
        } else {
            since.add(Calendar.MONTH, -3);
        }
        long from = period == 1 || period == 2 ? since.getTimeInMillis() : 0;
        Map<Long, Long> byArtist = new LinkedHashMap<>(), byProgram = new LinkedHashMap<>(), byTrack = new LinkedHashMap<>();
        long musicPlays = 0, programPlays = 0;
        Set<Long> myHits = new HashSet<>();
        long first = now;
        synchronized (r.account) {
            for (State.MyHit h : r.account.myHits) if (!h.deleted) myHits.add(h.trackId);
            for (State.Play p : r.account.plays) {
                if (p.time < from) continue;
                first = Math.min(first, p.time);
                if (p.trackId > 0) {
                    musicPlays++;
                    byArtist.merge(p.artistId, 1L, Long::sum);
                    if (myHits.contains(p.trackId)) byTrack.merge(p.trackId, 1L, Long::sum);
                }
                // A program's songs are logged with its id: each counts for the program (My Hits' 99999999 is none).
                if (cat.programs.containsKey(p.programId)) {
                    programPlays++;
                    byProgram.merge(p.programId, 1L, Long::sum);
                }
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT);
        String text = f.format(new Date(from > 0 ? from : first)) + " - " + f.format(new Date(now));
        List<Object> artists = new ArrayList<>(), progs = new ArrayList<>(), hits = new ArrayList<>();
        for (Map.Entry<Long, Long> e : top(byArtist, 5)) {
            if (!cat.artists.containsKey(e.getKey())) continue;
            Map<String, Object> j = artistJson(r, cat.artists.get(e.getKey()));
            j.put("myPagePlayCount", e.getValue());
            artists.add(j);
        }
        for (Map.Entry<Long, Long> e : top(byProgram, 5)) {
            if (!cat.programs.containsKey(e.getKey())) continue;
            Map<String, Object> j = programJson(r, cat.programs.get(e.getKey()), -1);
            j.put("myPagePlayCount", e.getValue());
            progs.add(j);
        }
        for (Map.Entry<Long, Long> e : top(byTrack, 5)) {
            Map<String, Object> j = musicJson(r, cat.tracks.get(e.getKey()));
            j.put("myPagePlayCount", e.getValue());
            hits.add(j);
        }
        return obj("result", OK, "totalProgramPlayCount", programPlays, "totalMusicPlayCount", musicPlays, "period", text,
                "artistSummary", artists, "programSummary", progs, "myhitsSummary", hits);
    }

    private static List<Map.Entry<Long, Long>> top(Map<Long, Long> counts, int n) {
        List<Map.Entry<Long, Long>> l = new ArrayList<>(counts.entrySet());
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return l.subList(0, Math.min(n, l.size()));
    }

    /** Months with My Hits history (newest first, up to 3), and the newest month's details. */
    private Map<String, Object> historyTerms(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        Map<String, String> known = new HashMap<>();
        for (Map<String, Object> ym : Catalogue.maps(r.body.get("yearMonthList"))) known.put(text(ym.get("yearMonth")), text(ym.get("newestHistoryDate")));
        Map<String, String> newest = new LinkedHashMap<>();
        List<State.HistoryEvent> events;
        synchronized (r.account) {
            events = new ArrayList<>(r.account.myHitsHistory);
        }
        Collections.reverse(events);
        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM", Locale.ROOT);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        for (State.HistoryEvent e : events) newest.putIfAbsent(ym.format(new Date(e.time)), day.format(new Date(e.time)));
        List<Object> terms = new ArrayList<>();
        for (Map.Entry<String, String> e : newest.entrySet()) {
            if (terms.size() >= 3) break;
            String k = known.get(e.getKey());
            terms.add(obj("yearMonth", e.getKey(), "notificationFlag", k == null || k.compareTo(e.getValue()) < 0 ? 1 : 0, "newestHistoryDate", e.getValue()));
        }
        String first = newest.isEmpty() ? "" : newest.keySet().iterator().next();
        return obj("result", OK, "historyTermList", terms, "historyDetailList", details(events, first));
    }

    private Map<String, Object> historyInfo(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        List<State.HistoryEvent> events;
        synchronized (r.account) {
            events = new ArrayList<>(r.account.myHitsHistory);
        }
        Collections.reverse(events);
        return obj("result", OK, "yearMonth", text(r.body.get("yearMonth")), "historyDetailList", details(events, text(r.body.get("yearMonth"))));
    }

    private static List<Object> details(List<State.HistoryEvent> events, String yearMonth) {
        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM", Locale.ROOT);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (State.HistoryEvent e : events) {
            if (!ym.format(new Date(e.time)).equals(yearMonth)) continue;
            out.add(obj("historyDate", day.format(new Date(e.time)), "title", e.title, "text", e.text, "importantFlag", e.important ? 1 : 0));
        }
        return out;
    }

    // ================================================================ video

    private Map<String, Object> videoPlaylist(Req r) {
        VideoProgram v = cat.videoPrograms.get(num(r.body.get("programVideoId")));
        if (v == null || !v.isPublished()) return err(UNPUBLISHED);
        return videoPlaylistOf(r, v);
    }

    private Map<String, Object> videoPlaylistOf(Req r, VideoProgram v) {
        Map<String, Object> m = obj("result", OK, "programVideoId", v.id, "programVideoTitle", v.title,
                "maxBuffering", cat.cfg("maxBuffering", 3), "isFavorite", favorite(r, v.id, true) ? 1 : 0,
                "imageUrl", img(r, "video", v.id));
        List<Object> resume = new ArrayList<>();
        if (r.account != null) {
            synchronized (r.account) {
                State.Resume res = r.account.videoResumes.get(v.id);
                if (res != null) resume.add(obj("programId", v.id, "trackId", res.trackId, "position", res.position, "index", res.index, "timestamp", res.timestamp));
            }
        }
        m.put("resumeInfo", resume);
        m.put("videoList", videoList(r, v));
        return m;
    }

    private Map<String, Object> videoInfo(Req r) {
        VideoProgram v = r.parts.isEmpty() ? null : cat.videoPrograms.get(num(r.parts.get(0)));
        if (v == null || !v.isPublished()) return err(UNPUBLISHED);
        Map<String, Object> m = obj("result", OK);
        m.putAll(videoInfoJson(r, v));
        return m;
    }

    private Map<String, Object> onetimeVideo(Req r) {
        long videoId = r.parts.isEmpty() ? 0 : num(r.parts.get(0));
        long trackId = r.parts.size() < 2 ? 0 : num(r.parts.get(1));
        VideoProgram v = cat.videoPrograms.get(videoId);
        if (v == null || !v.isPublished() || !v.trackIds.contains(trackId)) return err(UNPUBLISHED);
        int need = needContract(r);
        if (need != OK) return err(need);
        String key = token("v", videoId, trackId, false, r.account);
        String atp = token("l", videoId, trackId, false, r.account);
        return obj("result", OK, "stream", r.base() + "/media/video/" + key + "/manifest.mpd", "atpToken", atp,
                "keyId", sign("key." + videoId + "." + trackId).substring(0, 32),
                "drm", obj("type", "widevine", "server", r.base() + "/media/drm/license", "authHeader", obj("customdata", atp)),
                "userAgent", text(r.header("User-Agent")));
    }

    // ================================================================ purchases (cloud rights)

    private Map<String, Object> cloudRights(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        List<Object> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        synchronized (r.account) {
            for (State.Right right : r.account.rights) {
                Track t = cat.tracks.get(right.trackId);
                if (t == null) continue;
                Artist a = cat.artists.get(t.artistId);
                Album al = cat.albums.get(t.albumId);
                out.add(obj("rightsNo", right.rightsNo, "rightsStatus", 1, "rightsOccursDate", f.format(new Date(right.occurs)),
                        "type", "music", "trackId", t.id, "musicId", t.musicId, "track", t.title, "trackReading", t.reading,
                        "music", t.title, "musicReading", t.reading, "artistId", t.artistId, "artist", a == null ? "" : a.name,
                        "artistReading", a == null ? "" : a.reading, "artistImageUrl", img(r, "artist", t.artistId),
                        "albumId", t.albumId, "album", al == null ? "" : al.title, "albumReading", al == null ? "" : al.title.toLowerCase(Locale.ROOT),
                        "albumImageUrl", img(r, "album", t.albumId), "discNo", t.discNo, "trackNo", t.trackNo,
                        "highDuration", Integer.toString(t.seconds), "lowDuration", Integer.toString(t.seconds)));
            }
        }
        return obj("result", OK, "rightsList", out);
    }

    private Map<String, Object> cloudDevice(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        String device = text(r.body.get("deviceId"));
        synchronized (r.account) {
            if (r.account.devices.contains(device)) return obj("result", OK, "rightsStatus", 1, "action", "", "actionUrl", "");
            boolean full = r.account.devices.size() >= cat.cfg("cloudDeviceLimit", 2);
            return obj("result", OK, "rightsStatus", 0, "action", full ? "UPPER_LIMIT" : "REGISTER",
                    "actionUrl", full ? r.base() + StubServer.pathFor("url_menu_multi_device") : "");
        }
    }

    private Map<String, Object> cloudRegister(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        String device = text(r.body.get("deviceId"));
        if (device.isEmpty()) return err(NO_PERMISSION);
        synchronized (r.account) {
            if (!r.account.devices.contains(device) && r.account.devices.size() >= cat.cfg("cloudDeviceLimit", 2)) return err(LIMIT_REACHED);
            r.account.devices.add(device);
        }
        return obj("result", OK);
    }

    private Map<String, Object> cloudDownload(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        long trackId = num(r.body.get("trackId"));
        String rightsNo = text(r.body.get("rightsNum"));
        Track t = cat.tracks.get(trackId);
        synchronized (r.account) {
            State.Right right = r.account.rightOf(trackId);
            if (t == null || right == null || !right.rightsNo.equals(rightsNo)) return err(NO_PERMISSION);
            if (!r.account.devices.contains(text(r.body.get("deviceId")))) return err(NO_PERMISSION);
        }
        String quality = num(r.body.get("quality")) == 320 ? "320" : "128";
        return obj("result", OK, "downloadUrl", audioUrl(r, t, false, r.account) + "&quality=" + quality,
                "statusUpdate", token("s", trackId, 0, false, r.account));
    }

    private Map<String, Object> cloudStatusUpdate(Req r) {
        String[] t = verify(text(r.body.get("statusUpdate")), "s");
        if (t == null) return err(NO_PERMISSION);
        Account a = accountOf(t[4]);
        if (a == null) return err(NO_PERMISSION);
        synchronized (a) {
            State.Right right = a.rightOf(Long.parseLong(t[1]));
            if (right == null) return err(NO_PERMISSION);
            right.downloads++;
        }
        return obj("result", OK);
    }

    // ================================================================ account, push, logs

    private Map<String, Object> dAccount(Req r) {
        if (r.account == null) return err(NOT_LOGGED_IN);
        Account a = r.account;
        return obj("result", OK,
                "dAccount", List.of(obj("message", a.nickname + " (" + a.stage + ")", "linkUrl", r.base() + StubServer.pathFor("url_menu_profile"),
                        "stageRankImageUrl", img(r, "stage", a.stage.length()), "isDisplay", 1)),
                "dPoint", List.of(obj("dPoint", String.format(Locale.ROOT, "%,d", a.dPoint), "message", "Points you can use",
                        "linkUrl", r.base() + StubServer.pathFor("url_menu_profile"), "rankImageUrl", img(r, "rank", a.stage.length()),
                        "isNegativeNumber", a.dPoint < 0 ? 1 : 0)),
                "guideInfo", List.of(obj("guideImageUrl", img(r, "guide", 1), "guideLinkUrl", r.base() + StubServer.pathFor("url_menu_how_to_use"))));
    }

    private Map<String, Object> pushRegister(Req r) {
        if (r.parts.isEmpty() || r.parts.get(0).isEmpty()) return err(NO_PERMISSION);
        String token = r.parts.get(0);
        String regId = st.pushRegistrations.computeIfAbsent(token, k -> "REG" + st.ids.incrementAndGet());
        return obj("result", OK, "regId", regId);
    }

    private Map<String, Object> pushOpen(Req r) {
        if (r.parts.isEmpty()) return err(NO_PERMISSION);
        synchronized (st.pushOpens) {
            st.pushOpens.add(String.join("/", r.parts));
        }
        return obj("result", OK);
    }

    /** Play logs: type 1 a song played, 2 a resume point, 3 a program or video program played. */
    private Map<String, Object> pollingPush(Req r) {
        List<Object> accepted = new ArrayList<>();
        for (Map<String, Object> it : Catalogue.maps(r.body.get("itemList"))) {
            String pollingId = text(it.get("pollingId"));
            if (pollingId.isEmpty()) continue;
            accepted.add(obj("pollingId", pollingId));
            if (r.account == null) continue;
            synchronized (r.account) {
                if (!r.account.pollingIds.add(pollingId)) continue;
                long type = num(it.get("type"));
                long programId = num(it.get("programId"));
                long videoId = num(it.get("programVideoId"));
                long time = it.containsKey("timestamp") ? num(it.get("timestamp")) : System.currentTimeMillis();
                if (type == 1) {
                    Track t = cat.tracks.get(num(it.get("trackId")));
                    if (t == null) continue;
                    State.Play p = new State.Play();
                    p.trackId = t.id;
                    p.artistId = t.artistId;
                    p.programId = programId;
                    p.time = time;
                    r.account.plays.add(p);
                } else if (type == 2) {
                    State.Resume res = new State.Resume();
                    res.trackId = num(it.get("trackId"));
                    res.position = (int) num(it.get("position"));
                    res.index = (int) num(it.get("index"));
                    res.timestamp = time;
                    if (programId > 0) r.account.resumes.put(programId, res);
                    if (videoId > 0) r.account.videoResumes.put(videoId, res);
                } else if (type == 3) {
                    State.Play p = new State.Play();
                    p.programId = Math.max(0, programId);
                    p.videoId = Math.max(0, videoId);
                    p.time = time;
                    if (p.programId > 0 || p.videoId > 0) r.account.plays.add(p);
                }
            }
        }
        return obj("result", OK, "pollingIdList", accepted);
    }

    // ================================================================ media

    void media(Req r) throws IOException {
        String[] seg = r.path.substring("/media/".length()).split("/");
        if (seg.length == 3 && seg[0].equals("img") && seg[2].endsWith(".png")) {
            long id = num(seg[2].substring(0, seg[2].length() - 4));
            String key = "img/" + seg[1] + "/" + id;
            byte[] png = mediaCache.computeIfAbsent(key, k -> Media.png(colour(seg[1] + id), 96, 96));
            r.sendFile(png, "image/png", "\"" + key.hashCode() + "\"", started);
            return;
        }
        if (seg.length == 2 && seg[0].equals("audio")) {
            long trackId = num(seg[1]);
            String[] t = verify(r.query.get("t"), "a");
            Track track = cat.tracks.get(trackId);
            if (t == null || track == null || Long.parseLong(t[1]) != trackId) {
                r.ex.getResponseHeaders().set("x-mselection-status", Integer.toString(t == null ? NOT_LOGGED_IN : UNPUBLISHED));
                r.send(403, "text/plain", "this URL is not valid".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean trial = t[3].equals("1");
            int rate = "320".equals(r.query.get("quality")) ? 44100 : 22050;
            double seconds = trial ? Math.min(track.seconds, cat.cfg("trialSeconds", 3)) : track.seconds;
            String key = "audio/" + trackId + "/" + rate + "/" + trial;
            byte[] wav = mediaCache.computeIfAbsent(key, k -> Media.wav(track.index, rate, seconds));
            r.sendFile(wav, "audio/wav", "\"a" + trackId + "-" + rate + (trial ? "-t" : "") + "\"", started);
            return;
        }
        if (seg.length == 3 && seg[0].equals("video")) {
            String[] t = verify(seg[1], "v");
            if (t == null) {
                r.send(403, "text/plain", "this URL is not valid".getBytes(StandardCharsets.UTF_8));
                return;
            }
            VideoProgram v = cat.videoPrograms.get(Long.parseLong(t[1]));
            long trackId = Long.parseLong(t[2]);
            int seconds = v == null ? 0 : Math.max(1, v.secondsOf(trackId));
            switch (seg[2]) {
                case "manifest.mpd":
                    r.send(200, "application/dash+xml", Media.mpd(seconds).getBytes(StandardCharsets.UTF_8));
                    return;
                case "init.mp4":
                    r.sendFile(mediaCache.computeIfAbsent("video/init", k -> Media.videoInit()), "video/mp4", "\"vinit\"", started);
                    return;
                case "seg-1.m4s":
                    String key = "video/" + trackId + "/" + seconds;
                    r.sendFile(mediaCache.computeIfAbsent(key, k -> Media.videoSegment(colour("video" + trackId), seconds)), "video/iso.segment", "\"" + key.hashCode() + "\"", started);
                    return;
                default:
                    r.send(404, "text/plain", new byte[0]);
                    return;
            }
        }
        if (seg.length == 2 && seg[0].equals("drm") && seg[1].equals("license")) {
            // The stream is clear (no ContentProtection), so a valid request gets an empty licence.
            if (verify(r.header("customdata"), "l") == null) r.send(403, "text/plain", "licence refused".getBytes(StandardCharsets.UTF_8));
            else r.send(200, "application/octet-stream", new byte[0]);
            return;
        }
        r.send(404, "text/plain", new byte[0]);
    }

    /** A colour of hue picked by seed (saturation 0.55, value 0.9). */
    private static int colour(String seed) {
        int h = seed.hashCode() * 0x9E3779B1;
        double hue = ((h >>> 8) & 0xffff) / 65536.0 * 6;
        double v = 0.9, c = v * 0.55, x = c * (1 - Math.abs(hue % 2 - 1)), m = v - c;
        double[][] rgb = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        double[] k = rgb[(int) hue % 6];
        return ((int) ((k[0] + m) * 255) << 16) | ((int) ((k[1] + m) * 255) << 8) | (int) ((k[2] + m) * 255);
    }

    /** A media URL that plays without the cookie: the full song, or its trial cut. */
    private String audioUrl(Req r, Track t, boolean trial, Account a) {
        return r.base() + "/media/audio/" + t.id + "?t=" + token("a", t.id, 0, trial, a);
    }

    /** kind.id.id2.trial.acctid.expires.signature — valid until expires (hour-rounded). */
    private String token(String kind, long id, long id2, boolean trial, Account a) {
        long hour = 3600_000L;
        long expires = (System.currentTimeMillis() / hour + 1 + cat.cfg("onetimeTokenHours", 24)) * hour;
        String payload = kind + "." + id + "." + id2 + "." + (trial ? 1 : 0) + "." + (a == null ? "-" : a.acctid) + "." + expires;
        return payload + "." + sign(payload).substring(0, 24);
    }

    private String[] verify(String token, String kind) {
        if (token == null) return null;
        String[] t = token.split("\\.");
        if (t.length != 7 || !t[0].equals(kind)) return null;
        String payload = token.substring(0, token.lastIndexOf('.'));
        if (!sign(payload).substring(0, 24).equals(t[6])) return null;
        if (Long.parseLong(t[5]) < System.currentTimeMillis()) return null;
        return t;
    }

    private Account accountOf(String acctid) {
        for (Account a : st.accounts.values()) if (a.acctid.equals(acctid)) return a;
        return null;
    }

    private String sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ================================================================ objects

    private String img(Req r, String kind, long id) {
        return r.base() + "/media/img/" + kind + "/" + id + ".png";
    }

    /** A catalogue link: url_ keys become page URLs, others (dcmselection://...) stay. */
    private String link(Req r, String l) {
        return l.startsWith("url_") ? r.base() + StubServer.pathFor(l) : l;
    }

    private long programPlays(Program p) {
        return p.basePlayCount + st.totalPlaysOfProgram(p.id, false);
    }

    private long myHitsCount(Track t) {
        return t.baseMyhitsCount + st.totalMyHitsOf(t.id);
    }

    private long favoriteCount(Artist a) {
        return a.baseFavoriteCount + st.totalFollowersOf(a.id);
    }

    private boolean favorite(Req r, long id, boolean video) {
        if (r.account == null) return false;
        synchronized (r.account) {
            return (video ? r.account.favoriteVideos : r.account.favoritePrograms).containsKey(id);
        }
    }

    private boolean follows(Req r, Long artistId) {
        if (r.account == null || artistId == null) return false;
        synchronized (r.account) {
            return r.account.follows.containsKey(artistId);
        }
    }

    private boolean played(Req r, long programId, boolean video) {
        if (r.account == null) return false;
        synchronized (r.account) {
            for (State.Play p : r.account.plays) if ((video ? p.videoId : p.programId) == programId) return true;
        }
        return false;
    }

    private String artistName(long artistId) {
        Artist a = cat.artists.get(artistId);
        return a == null ? "" : a.name;
    }

    private List<Object> programs(Req r, List<Program> list, long lastOpen) {
        List<Object> out = new ArrayList<>();
        for (Program p : list) out.add(programJson(r, p, lastOpen));
        return out;
    }

    private List<Object> musics(Req r, List<Track> list) {
        List<Object> out = new ArrayList<>();
        for (Track t : list) out.add(musicJson(r, t));
        return out;
    }

    /** lastOpen >= 0: isNew means opened since then; else within the last 7 days. */
    private Map<String, Object> programJson(Req r, Program p, long lastOpen) {
        long now = System.currentTimeMillis();
        long plays = programPlays(p);
        long allPlays = 0;
        double normal = 0, high = 0;
        List<Object> trackIds = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (long id : p.trackIds) {
            Track t = cat.tracks.get(id);
            if (t == null) continue;
            trackIds.add(obj("trackId", id));
            allPlays += t.basePlayCount + st.totalPlaysOfTrack(id);
            normal += t.seconds * 22050 * 2 / 1_000_000.0;
            high += t.seconds * 44100 * 2 / 1_000_000.0;
            String im = img(r, "album", t.albumId);
            if (images.size() < 4 && !images.contains(im)) images.add(im);
        }
        while (!images.isEmpty() && images.size() < 4) images.add(images.get(images.size() % Math.max(1, images.size())));
        List<Long> ranking = new ArrayList<>();
        for (Program o : byPlays(cat.publishedPrograms())) if (ranking.size() < 3) ranking.add(o.id);
        long opened = now - p.openDaysAgo * DAY;
        Map<String, Object> m = obj("programId", p.id, "programTitle", p.title, "programSubTitle", p.subTitle,
                "imageType", p.artistId != null ? 2 : 1, "imageUrl", img(r, "program", p.id), "playCount", plays,
                "playAllCount", allPlays, "musicCount", (long) trackIds.size(), "endDateText", endDate(p.closeInDays),
                "description", p.description, "isFavorite", favorite(r, p.id, false) ? 1 : 0,
                "isArtistFollow", follows(r, p.artistId) ? 1 : 0,
                "isNew", (lastOpen >= 0 ? opened > lastOpen : p.openDaysAgo <= 7) ? 1 : 0,
                "isPopular", ranking.contains(p.id) ? 1 : 0, "isPlayed", played(r, p.id, false) ? 1 : 0,
                "canShareSns", p.canShareSns, "totalFileSizeList", List.of(obj("normal", round(normal), "high", round(high))),
                "relatedServiceType", p.relatedServiceType, "trackIdList", trackIds,
                "bannerUrl", img(r, "programBanner", p.id));
        if (images.size() == 4) m.put("imageUrlList", List.of(obj("imageUrl1", images.get(0), "imageUrl2", images.get(1), "imageUrl3", images.get(2), "imageUrl4", images.get(3))));
        if (p.artistId != null) m.put("artistId", p.artistId);
        return m;
    }

    private static double round(double mb) {
        return Math.round(mb * 100) / 100.0;
    }

    private static String endDate(int closeInDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, closeInDays);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(c.getTime()) + " until";
    }

    /** A song: onetimeUrl only with a contract, trialOnetimeUrl always. */
    private Map<String, Object> musicJson(Req r, Track t) {
        Artist a = cat.artists.get(t.artistId);
        Album al = cat.albums.get(t.albumId);
        Artist albumArtist = al == null ? null : cat.artists.get(al.artistId);
        State.MyHit hit = null;
        if (r.account != null) {
            synchronized (r.account) {
                hit = r.account.myHitOf(t.id);
            }
        }
        Map<String, Object> m = obj("musicId", t.musicId, "trackId", t.id, "musicTitle", t.title, "musicReading", t.reading,
                "artistId", t.artistId, "artistName", a == null ? "" : a.name, "albumId", t.albumId,
                "albumTitle", al == null ? "" : al.title, "albumArtistName", albumArtist == null ? "" : albumArtist.name,
                "tieup", t.tieup, "imageUrl", img(r, "album", t.albumId), "artistImageUrl", img(r, "artist", t.artistId),
                "albumArtistImageUrl", img(r, "artist", al == null ? t.artistId : al.artistId),
                "onetimeUrl", r.status() >= 1 ? audioUrl(r, t, false, r.account) : "",
                "trialOnetimeUrl", audioUrl(r, t, true, null),
                "isMyhits", hit != null ? 1 : 0, "myhitsCount", myHitsCount(t), "duration", (double) t.seconds,
                "trackNo", t.trackNo, "discNo", t.discNo);
        if (hit != null) m.put("myhitsId", hit.myhitsId);
        return m;
    }

    private Map<String, Object> albumJson(Req r, Album al) {
        return obj("albumId", al.id, "albumTitle", al.title, "artistId", al.artistId, "artistName", artistName(al.artistId),
                "trackCount", al.trackIds.size(), "imageUrl", img(r, "album", al.id), "salesDate", al.salesDate, "canShareSns", al.canShareSns);
    }

    private Map<String, Object> artistJson(Req r, Artist a) {
        boolean follow = follows(r, a.id);
        return obj("artistId", a.id, "artistName", a.name, "favoriteCount", favoriteCount(a), "isArtistFavorite", follow ? 1 : 0,
                "imageUrl", img(r, "artist", a.id), "profile", a.profile, "recommendReason", a.recommendReason,
                "isArtistFollow", follow ? 1 : 0);
    }

    private List<Object> videoList(Req r, VideoProgram v) {
        List<Object> out = new ArrayList<>();
        for (long id : v.trackIds) {
            Track t = cat.tracks.get(id);
            if (t == null) continue;
            Album al = cat.albums.get(t.albumId);
            out.add(obj("trackId", t.id, "musicTitle", t.title, "artistId", t.artistId, "artistName", artistName(t.artistId),
                    "albumTitle", al == null ? "" : al.title, "imageUrl", img(r, "videoTrack", t.id), "tieup", t.tieup,
                    "duration", (double) v.secondsOf(id), "onetimeUrl", ""));
        }
        return out;
    }

    private Map<String, Object> videoInfoJson(Req r, VideoProgram v) {
        double secs = 0;
        for (int s : v.seconds) secs += s;
        double perSecond = Media.VIDEO_W * Media.VIDEO_H * 1.5 * Media.VIDEO_FPS / 1_000_000.0;
        List<Object> artists = new ArrayList<>();
        for (long a : v.artistIds) if (cat.artists.containsKey(a)) artists.add(artistJson(r, cat.artists.get(a)));
        return obj("programVideoId", v.id, "programVideoTitle", v.title, "imageUrl", img(r, "video", v.id),
                "catchphrase", v.catchphrase, "musicCount", (long) v.trackIds.size(), "endDateText", endDate(v.closeInDays),
                "totalFileSizeList", List.of(obj("low", round(secs * perSecond), "normal", round(secs * perSecond), "high", round(secs * perSecond))),
                "description", v.description, "isFavorite", favorite(r, v.id, true) ? 1 : 0, "sortType", (long) v.sortType,
                "videoList", videoList(r, v), "artistList", artists, "canShareSns", true, "isPlayed", played(r, v.id, true) ? 1 : 0,
                "playCount", v.basePlayCount + st.totalPlaysOfProgram(v.id, true));
    }

    // ================================================================ lists

    private static <T> void page(Map<String, Object> m, String listKey, String nextKey, List<T> all, int offset, int size,
                                 Function<T, Object> json, Function<T, Long> idOf) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = Math.min(all.size(), from + Math.max(1, size));
        List<Object> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add(json.apply(all.get(i)));
        m.put(listKey, out);
        m.put(nextKey, to < all.size() ? idOf.apply(all.get(to)) : -1L);
    }

    private static List<Program> tagged(List<Program> list, String tag) {
        List<Program> out = new ArrayList<>();
        for (Program p : list) if (p.lists.contains(tag)) out.add(p);
        return out;
    }

    private List<Program> byPlays(List<Program> list) {
        List<Program> out = new ArrayList<>(list);
        Map<Long, Long> plays = new HashMap<>();
        for (Program p : out) plays.put(p.id, programPlays(p));
        out.sort(Comparator.comparingLong((Program p) -> -plays.get(p.id)));
        return out;
    }

    private List<Track> byMyHits() {
        List<Track> out = new ArrayList<>(cat.tracks.values());
        Map<Long, Long> counts = new HashMap<>();
        for (Track t : out) counts.put(t.id, myHitsCount(t));
        out.sort(Comparator.comparingLong((Track t) -> -counts.get(t.id)));
        return out;
    }

    private static <T> List<T> limit(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static boolean has(List<Long> ids, long id) {
        return ids.contains(id);
    }

    private static Map<String, Object> err(int code) {
        return obj("result", code);
    }

    static long num(Object o) {
        return Catalogue.num(o);
    }

    static String text(Object o) {
        return Catalogue.text(o);
    }

    /** Dotted versions compared part by part: "2.9.1" is older than "2.10". */
    static boolean olderThan(String version, String minimum) {
        if (version == null || version.isEmpty() || minimum == null) return false;
        String[] a = version.split("[^0-9]+"), b = minimum.split("[^0-9]+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }
}
