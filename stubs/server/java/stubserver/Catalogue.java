/*
 * Stand-in for the app's API server (stubs/server): the catalogue it serves, read from
 * stubs/server/catalogue.json (programs, tracks, artists, albums, video programs, notices,
 * banners, keywords, web pages, settings).
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalogue {
    final Map<String, Object> config;
    final List<Map<String, Object>> accounts;
    final List<Map<String, Object>> genres;
    final List<Map<String, Object>> keywords;
    final List<Map<String, Object>> notices;
    final List<Map<String, Object>> maintenance;
    final List<Map<String, Object>> campaignPopups;
    final List<Map<String, Object>> dSites;
    final Map<String, Object> banners;
    final Map<String, Object> pages;
    final Map<Long, Artist> artists = new LinkedHashMap<>();
    final Map<Long, Album> albums = new LinkedHashMap<>();
    final Map<Long, Track> tracks = new LinkedHashMap<>();
    final Map<Long, Program> programs = new LinkedHashMap<>();
    final Map<Long, VideoProgram> videoPrograms = new LinkedHashMap<>();

    static Catalogue load(Path file) throws IOException {
        return new Catalogue(Json.parseObject(Files.readString(file, StandardCharsets.UTF_8)));
    }

    private Catalogue(Map<String, Object> root) {
        config = map(root.get("config"));
        accounts = maps(root.get("accounts"));
        genres = maps(root.get("genres"));
        keywords = maps(root.get("keywords"));
        notices = maps(root.get("notices"));
        maintenance = maps(root.get("maintenance"));
        campaignPopups = maps(root.get("campaignPopups"));
        dSites = maps(root.get("dSites"));
        banners = map(root.get("banners"));
        pages = map(root.get("pages"));
        for (Map<String, Object> m : maps(root.get("artists"))) {
            Artist a = new Artist(m);
            artists.put(a.id, a);
        }
        for (Map<String, Object> m : maps(root.get("albums"))) {
            Album a = new Album(m);
            albums.put(a.id, a);
        }
        int index = 0;
        for (Map<String, Object> m : maps(root.get("tracks"))) {
            Track t = new Track(m, index++);
            tracks.put(t.id, t);
        }
        for (Map<String, Object> m : maps(root.get("programs"))) {
            Program p = new Program(m);
            programs.put(p.id, p);
        }
        for (Map<String, Object> m : maps(root.get("videoPrograms"))) {
            VideoProgram v = new VideoProgram(m);
            videoPrograms.put(v.id, v);
        }
    }

    int cfg(String key, int def) {
        Object v = config.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    String cfgText(String key, String def) {
        Object v = config.get(key);
        return v == null ? def : v.toString();
    }

    List<Program> publishedPrograms() {
        List<Program> out = new ArrayList<>();
        for (Program p : programs.values()) if (p.isPublished()) out.add(p);
        return out;
    }

    List<VideoProgram> publishedVideos() {
        List<VideoProgram> out = new ArrayList<>();
        for (VideoProgram v : videoPrograms.values()) if (v.isPublished()) out.add(v);
        return out;
    }

    Map<String, Object> keyword(long id) {
        for (Map<String, Object> k : keywords) if (num(k.get("keywordId")) == id) return k;
        return null;
    }

    static final class Artist {
        final long id;
        final String name, reading, profile, recommendReason;
        final int genreId;
        final long baseFavoriteCount;
        final List<Long> relatedIds;

        Artist(Map<String, Object> m) {
            id = num(m.get("artistId"));
            name = text(m.get("artistName"));
            reading = text(m.get("reading"));
            profile = text(m.get("profile"));
            recommendReason = text(m.get("recommendReason"));
            genreId = (int) num(m.get("genreId"));
            baseFavoriteCount = num(m.get("baseFavoriteCount"));
            relatedIds = ids(m.get("relatedArtistIds"));
        }
    }

    static final class Album {
        final long id, artistId;
        final String title, salesDate;
        final int canShareSns;
        final List<Long> trackIds;

        Album(Map<String, Object> m) {
            id = num(m.get("albumId"));
            artistId = num(m.get("artistId"));
            title = text(m.get("albumTitle"));
            salesDate = text(m.get("salesDate"));
            canShareSns = (int) num(m.get("canShareSns"));
            trackIds = ids(m.get("trackIds"));
        }
    }

    static final class Track {
        final long id, musicId, artistId, albumId, baseMyhitsCount, basePlayCount;
        final String title, reading, tieup;
        final int discNo, trackNo, seconds, index;

        Track(Map<String, Object> m, int index) {
            id = num(m.get("trackId"));
            musicId = num(m.get("musicId"));
            artistId = num(m.get("artistId"));
            albumId = num(m.get("albumId"));
            baseMyhitsCount = num(m.get("baseMyhitsCount"));
            basePlayCount = num(m.get("basePlayCount"));
            title = text(m.get("musicTitle"));
            reading = text(m.get("reading"));
            tieup = text(m.get("tieup"));
            discNo = (int) num(m.get("discNo"));
            trackNo = (int) num(m.get("trackNo"));
            seconds = (int) num(m.get("seconds"));
            this.index = index;
        }
    }

    static final class Program {
        final long id, basePlayCount;
        final Long artistId;
        final String title, subTitle, description;
        final List<Long> trackIds, keywordIds, sceneIds, generationIds;
        final Set<String> lists;
        final Map<String, Object> memory;
        final int openDaysAgo, closeInDays, relatedServiceType, canShareSns;
        final boolean published;

        Program(Map<String, Object> m) {
            id = num(m.get("programId"));
            basePlayCount = num(m.get("basePlayCount"));
            artistId = m.get("artistId") == null ? null : num(m.get("artistId"));
            title = text(m.get("programTitle"));
            subTitle = text(m.get("programSubTitle"));
            description = text(m.get("description"));
            trackIds = ids(m.get("trackIds"));
            keywordIds = ids(m.get("keywordIds"));
            sceneIds = ids(m.get("sceneIds"));
            generationIds = ids(m.get("generationIds"));
            lists = new HashSet<>();
            for (Object o : list(m.get("lists"))) lists.add(o.toString());
            memory = m.get("memory") == null ? null : map(m.get("memory"));
            openDaysAgo = (int) num(m.get("openDaysAgo"));
            closeInDays = (int) num(m.get("closeInDays"));
            relatedServiceType = (int) num(m.get("relatedServiceType"));
            canShareSns = (int) num(m.get("canShareSns"));
            published = !Boolean.FALSE.equals(m.get("published"));
        }

        boolean isPublished() {
            return published && openDaysAgo >= 0 && closeInDays >= 0;
        }
    }

    static final class VideoProgram {
        final long id, basePlayCount;
        final String title, catchphrase, description;
        final List<Long> trackIds = new ArrayList<>();
        final List<Integer> seconds = new ArrayList<>();
        final List<Long> artistIds;
        final int sortType, openDaysAgo, closeInDays;

        VideoProgram(Map<String, Object> m) {
            id = num(m.get("programVideoId"));
            basePlayCount = num(m.get("basePlayCount"));
            title = text(m.get("programVideoTitle"));
            catchphrase = text(m.get("catchphrase"));
            description = text(m.get("description"));
            for (Map<String, Object> v : maps(m.get("videos"))) {
                trackIds.add(num(v.get("trackId")));
                seconds.add((int) num(v.get("seconds")));
            }
            artistIds = ids(m.get("artistIds"));
            sortType = (int) num(m.get("sortType"));
            openDaysAgo = (int) num(m.get("openDaysAgo"));
            closeInDays = (int) num(m.get("closeInDays"));
        }

        boolean isPublished() {
            return openDaysAgo >= 0 && closeInDays >= 0;
        }

        int secondsOf(long trackId) {
            int k = trackIds.indexOf(trackId);
            return k < 0 ? 0 : seconds.get(k);
        }
    }

    // ---------------------------------------------------------------- JSON access

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : Collections.emptyList();
    }

    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object e : list(o)) if (e instanceof Map) out.add(map(e));
        return out;
    }

    static List<Long> ids(Object o) {
        List<Long> out = new ArrayList<>();
        for (Object e : list(o)) out.add(num(e));
        return out;
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String) {
            try {
                return Long.parseLong(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static String text(Object o) {
        return o == null ? "" : o.toString();
    }
}
