/*
 * Stores the per-domain cookies from a map result, but only while requestCounter still equals
 * expectedId. For status 0 it sets each listed domain's cookie in the CookieManager on a URL whose
 * host is that domain and collects the domain/cookie pairs in a JSON array. It then flushes and
 * saves the array as domain_cookie in DacInfoStore, the list that CookieSyncCallback later replays
 * and clears. The delegate then gets an empty map and the status, or an empty map with -999 after
 * a JSON failure.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CookieWriteCallback implements OidcSessionManager.CookieCallback{
    public final OidcSessionManager session;
    public final int expectedId;
    public final OidcSessionManager.MapResultCallback callback;
    public final DacEvent tracker;
    /**
     * The only constructor sets this to false, so status 0 always processes cookies and the
     * delegate never sees the response map.
     */
    public final boolean ignoreCookies;
    /**
     * Raw list; each element is taken as a String domain name and used as a key into the response
     * map.
     */
    public final List domains;
    public final CookieManager cookieManager;

    public CookieWriteCallback(OidcSessionManager session, int countAt,List domains,CookieManager cookieManager, DacEvent tracker, ForwardingMapCallback callback)
    {
        this.session = session;
        this.expectedId = countAt;
        this.ignoreCookies = false;
        this.domains = domains;
        this.cookieManager = cookieManager;
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public void onMapResult(HashMap response, int statusCode) {
        List domain = this.domains;
        // The whole body, including the delegate call, sits inside this check, so a superseded
        // request gets no callback at all.
        if (expectedId == OidcSessionManager.requestCounter) {
        boolean ignoreResponse = ignoreCookies;
        OidcSessionManager.MapResultCallback delegate = callback;

        if ((statusCode == 0) && !ignoreResponse) {
            boolean cookies = false;
            Iterator<String> iterator = domain.iterator();
            JSONArray jsonArray =  new JSONArray();
            while(true)
            {
                JSONObject jsonObject = null;
                try {
                    if (!iterator.hasNext()) break;
                    String domainName = iterator.next();
                    String cookie = (String) response.get(domainName);
                    // Only the authority of this base URL is replaced with the domain
                    String ddpPart = "https://config.sdk.example/aif/pub/rpapl/v1.0/rpcookieset";
                    Uri.Builder uriBuilder = Uri.parse(ddpPart).buildUpon();
                    uriBuilder.authority(domainName);
                    Uri uri = uriBuilder.build();
                    cookieManager.setCookie(uri.toString(), cookie);
                    jsonObject = new JSONObject();
                    jsonObject.put("domain", domainName);
                    jsonObject.put("cookie", cookie);
                    jsonArray.put(jsonObject);
                    cookies = true;

                } catch (JSONException cause) {
                    tracker.setException(cause);
                    tracker.setMethodName("completeCallback");
                    // Cookies already set in the CookieManager before the failure stay there, but
                    // nothing is flushed or saved to DacInfoStore.
                    delegate.onMapResult(new HashMap<>(), -999);
                    OidcSessionManager.refreshState();
                    return;
                }
            }
            // An empty domain list writes nothing and leaves any earlier saved list untouched.
            if(cookies) {
                cookieManager.flush();
                DacInfoStore dacInfoStore = DacInfoStore.getInstance(OidcSessionManager.appContext);
                DebugLog.getCurrentMethodName();
                // Store the domain cookies
                ReentrantLock lock = dacInfoStore.lock;
                lock.lock();
                try {
                    SharedPreferences.Editor editor = dacInfoStore.preferences.edit();
                    // Replaces the whole saved list, so domains saved earlier but absent from this
                    // response drop out of it.
                    editor.putString("domain_cookie", jsonArray.toString());
                    editor.apply();
                } finally {
                    lock.unlock();
                }
                DebugLog.getCurrentMethodName();
            }
        }
        if (!ignoreResponse) {
            // ignoreCookies is false, so this always runs and the cookie map is discarded before
            // delegation.
            response = new HashMap();
        }
        delegate.onMapResult(response, statusCode);
    }

    }
}
