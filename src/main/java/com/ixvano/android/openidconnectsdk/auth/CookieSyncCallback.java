/*
 * Handles the status of a session request. A status in knownErrorCodes resets the RP session: the
 * OTP is dropped, an empty token is saved, and the domain cookies saved in DacInfoStore are
 * written back into the CookieManager and flushed before the saved list is emptied. A JSON failure
 * during that reset reports -999 and stops. Any other status reaches the callback only while
 * requestCounter still equals expectedId, so results of superseded requests are dropped.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.AppContextHolder;
import app.util.OidcLog;

public final class CookieSyncCallback implements AppContextHolder.ResultCallback {
    public final OidcSessionManager session;
    public final AppContextHolder.ResultCallback callback;
    public final DacEvent tracker;
    /**
     * Request number this instance belongs to, which is compared with
     * OidcSessionManager.requestCounter at delivery time.
     */
    public final int expectedId;
    public final CookieManager cookieManager;

    public CookieSyncCallback(OidcSessionManager s, CookieManager manager, DacEvent t, ForwardingResultCallback b, int countAt) {
        session = s;
        cookieManager = manager;
        tracker = t;
        callback = b;
        expectedId = countAt;
    }

    @Override
    public void onResult(int statusCode) {
        if (OidcSessionManager.knownErrorCodes.contains(statusCode)) {
            OidcSessionManager.rpOtp = null;
            // new CookieRefreshToken() has a null refreshToken, so this saves an auth state with
            // no token.
            OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).saveRpAuth(new CookieRefreshToken());
            try
            {
                DacInfoStore dacInfoStore = DacInfoStore.getInstance(OidcSessionManager.appContext);
                JSONArray jsonArray = dacInfoStore.readDomainCookies();
                int i = 0;
                // A null list skips the replay and the flush, but the stored value is still
                // cleared below.
                if(jsonArray != null) {
                    while (i < jsonArray.length()) {
                        JSONObject domainCookie = jsonArray.getJSONObject(i);

                        // getString throws JSONException for a missing key, so one bad entry ends
                        // the loop, skips the clear and reports -999.
                        String domain = domainCookie.getString("domain");
                        String cookie = domainCookie.getString("cookie");
                        OidcSessionManager.setRpCookies(domain, cookie, cookieManager);
                        i++;
                    }
                    cookieManager.flush();
                }
                DebugLog.getCurrentMethodName();
                // Clear the stored domain cookies
                ReentrantLock lock = dacInfoStore.lock;
                // CookieWriteCallback uses the same lock and key when it stores the list, so on
                // one DacInfoStore instance the clear and a store cannot interleave.
                lock.lock();
                try {
                    SharedPreferences.Editor editor = dacInfoStore.preferences.edit();
                    editor.putString("domain_cookie", "");
                    editor.apply();
                } finally {
                    lock.unlock();
                }
                DebugLog.getCurrentMethodName();
            }catch (JSONException e){
                OidcSessionManager.refreshState();
                tracker.setException(e);
                tracker.setMethodName("completeCallback");
                // This path returns before the requestCounter check, so -999 is delivered even for
                // a superseded request.
                callback.onResult(-999);
                DebugLog.getCurrentMethodName();
                new StringBuilder("JSONError:").append(e.getMessage());
                OidcLog.logFailure();
                return;
            }
        }
        if (expectedId == OidcSessionManager.requestCounter) {
            callback.onResult(statusCode);
        }
    }
}
