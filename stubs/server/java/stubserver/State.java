/*
 * Stand-in for the app's API server (stubs/server): the state the calls build up, in memory —
 * sessions, contract status, favourites, follows, My Hits, playlist backups, play logs and
 * resume points, purchases (cloud rights) and their devices, push registrations.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class State {
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> sessions = new ConcurrentHashMap<>();
    final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();
    final List<String> pushOpens = new ArrayList<>();
    final Map<String, Integer> usage = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong(100000);
    volatile int serviceError;
    volatile String minimumAppVersion;

    State(Catalogue cat) {
        for (Map<String, Object> m : cat.accounts) {
            Account a = new Account(m);
            accounts.put(a.loginId, a);
        }
        minimumAppVersion = cat.cfgText("minimumAppVersion", "0");
    }

    static String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    String newSession(Account a) {
        String key = randomKey(16);
        sessions.put(key, a);
        return key;
    }

    Account login(String loginId, String password) {
        Account a = accounts.get(loginId);
        return a != null && a.password.equals(password) ? a : null;
    }

    /** Sum over every account, for counts shown to all (plays, My Hits registrations). */
    long totalPlaysOfTrack(long trackId) {
        long n = 0;
        for (Account a : accounts.values()) synchronized (a) {
            for (Play p : a.plays) if (p.trackId == trackId) n++;
        }
        return n;
    }

    long totalPlaysOfProgram(long programId, boolean video) {
        long n = 0;
        for (Account a : accounts.values()) synchronized (a) {
            for (Play p : a.plays) if (video ? p.trackId == 0 && p.videoId == programId : p.programId == programId) n++;
        }
        return n;
    }

    long totalMyHitsOf(long trackId) {
        long n = 0;
        for (Account a : accounts.values()) synchronized (a) {
            for (MyHit h : a.myHits) if (h.trackId == trackId && !h.deleted) n++;
        }
        return n;
    }

    long totalFollowersOf(long artistId) {
        long n = 0;
        for (Account a : accounts.values()) synchronized (a) {
            if (a.follows.containsKey(artistId)) n++;
        }
        return n;
    }

    static final class Account {
        final String loginId, password, acctid, userId, nickname, stage;
        final long dPoint;
        int contractStatus;
        final Map<Long, Long> favoritePrograms = new LinkedHashMap<>();
        final Map<Long, Long> favoriteVideos = new LinkedHashMap<>();
        final Map<Long, Long> follows = new LinkedHashMap<>();
        final List<MyHit> myHits = new ArrayList<>();
        final List<HistoryEvent> myHitsHistory = new ArrayList<>();
        final List<Play> plays = new ArrayList<>();
        final Map<Long, Resume> resumes = new HashMap<>();
        final Map<Long, Resume> videoResumes = new HashMap<>();
        final Set<String> pollingIds = new HashSet<>();
        Backup backup;
        final Map<String, Backup> pendingBackups = new HashMap<>();
        final List<Right> rights = new ArrayList<>();
        final Set<String> devices = new LinkedHashSet<>();

        Account(Map<String, Object> m) {
            loginId = Catalogue.text(m.get("loginId"));
            password = Catalogue.text(m.get("password"));
            acctid = Catalogue.text(m.get("acctid"));
            userId = Catalogue.text(m.get("userId"));
            nickname = Catalogue.text(m.get("nickname"));
            stage = Catalogue.text(m.get("stage"));
            dPoint = Catalogue.num(m.get("dPoint"));
        }

        MyHit myHitOf(long trackId) {
            for (MyHit h : myHits) if (h.trackId == trackId && !h.deleted) return h;
            return null;
        }

        MyHit myHitById(long myhitsId) {
            for (MyHit h : myHits) if (h.myhitsId == myhitsId) return h;
            return null;
        }

        int activeMyHits() {
            int n = 0;
            for (MyHit h : myHits) if (!h.deleted) n++;
            return n;
        }

        Right rightOf(long trackId) {
            for (Right r : rights) if (r.trackId == trackId) return r;
            return null;
        }
    }

    static final class MyHit {
        long myhitsId, trackId, programId, registered, updated;
        int sortOrder;
        boolean display = true, deleted;
    }

    static final class HistoryEvent {
        final long time;
        final String title, text;
        final boolean important;

        HistoryEvent(long time, String title, String text, boolean important) {
            this.time = time;
            this.title = title;
            this.text = text;
            this.important = important;
        }
    }

    /** One play log: a track play (trackId > 0) or a program / video program play (trackId 0). */
    static final class Play {
        long trackId, artistId, programId, videoId, time;
    }

    static final class Resume {
        long trackId, timestamp;
        int position, index;
    }

    static final class Backup {
        long updateDate; // seconds, as the app reads it
        final List<Playlist> playlists = new ArrayList<>();
    }

    static final class Playlist {
        long myPlaylistId;
        String devicePlaylistId, title;
        final List<Map<String, Object>> musics = new ArrayList<>();
    }

    static final class Right {
        String rightsNo;
        long trackId, occurs;
        int downloads;
    }
}
