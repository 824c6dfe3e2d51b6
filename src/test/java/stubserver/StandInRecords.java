package stubserver;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what the running API stand-in recorded of the app's fire-and-forget reports, and its media. */
public final class StandInRecords {
    private StandInRecords() {
    }

    /** How often a counted key (service_share_*, application_usage) was called. */
    public static int calls(String key) {
        return StubServer.running().state.usage.getOrDefault(key, 0);
    }

    /** The registration id the stand-in gave a push token, or null. */
    public static String registration(String token) {
        return StubServer.running().state.pushRegistrations.get(token);
    }

    /** Each push_open report as its path parts joined with "/" (registration id, message id, platform). */
    public static List<String> pushOpens() {
        List<String> opens = StubServer.running().state.pushOpens;
        synchronized (opens) {
            return new ArrayList<>(opens);
        }
    }

    /** Track ids of the plays recorded for an account (polling_push items of type 1). */
    public static List<Long> plays(String loginId) {
        State.Account a = StubServer.running().state.accounts.get(loginId);
        List<Long> ids = new ArrayList<>();
        synchronized (a) {
            for (State.Play p : a.plays) ids.add(p.trackId);
        }
        return ids;
    }

    /** A WAV tone as the stand-in makes its tracks, for a song stored on the device. */
    public static byte[] tone(int seconds) {
        return Media.wav(0, 8000, seconds);
    }
}
