/*
 * Stand-in for the API server's one-device playback rule (part of the app's backend, which can't
 * be had): an account plays on one device at a time. The session that made the last play request
 * (play_program) is the account's playing device; play_authorize from any other session of the
 * account answers -310 (another device is playing), as the app's NetworkCheckCallback expects.
 * A caller without a contract, signed in or not, plays programs as trials (play_program answers
 * isTrial 1), so its play_authorize for a program's song is granted for the trial cut.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PlayingDevice {
    static final int ANOTHER_DEVICE_PLAYING = -310;

    /** The playing session by account id. */
    private static final Map<String, String> playing = new ConcurrentHashMap<>();

    private PlayingDevice() {
    }

    /** Wraps the play request and the play authorization of keys with the rule. */
    static void install(Map<String, Api.Handler> keys) {
        playing.clear();
        Api.Handler play = keys.get("play_program");
        Api.Handler authorize = keys.get("play_authorize");
        keys.put("play_program", r -> {
            Map<String, Object> answer = play.answer(r);
            if (r.account != null && r.sessionKey != null && Integer.valueOf(Api.OK).equals(answer.get("result"))) {
                playing.put(r.account.acctid, r.sessionKey);
            }
            return answer;
        });
        keys.put("play_authorize", r -> {
            if (r.account != null && r.sessionKey != null) {
                String device = playing.get(r.account.acctid);
                if (device != null && !device.equals(r.sessionKey)) {
                    return Json.obj("result", ANOTHER_DEVICE_PLAYING);
                }
            }
            Map<String, Object> answer = authorize.answer(r);
            if (r.status() < 1 && Integer.valueOf(Api.NO_PERMISSION).equals(answer.get("result"))
                    && !r.parts.isEmpty() && Api.num(r.parts.get(0)) != 99999999L) {
                return Json.obj("result", Api.OK);
            }
            return answer;
        });
    }
}
