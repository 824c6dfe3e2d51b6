/*
 * Holds one nullable refresh token read from JSON text. fromJson and AliasEntry use the same
 * package-visible key, so the JSON that AliasEntry builds has the shape fromJson parses.
 */
package com.ixvano.android.openidconnectsdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CookieRefreshToken {
    static final String KEY_RP_COOKIE_REFRESH_TOKEN = "rpCookieRefreshToken";
    @Nullable
    public String refreshToken;

    /**
     * If the text is malformed, new JSONObject throws JSONException before any token object is
     * created.
     */
    public static CookieRefreshToken fromJson(@NonNull String jsonStr) throws JSONException {
        Preconditions.checkNotEmpty(jsonStr, "jsonStr cannot be null or empty");
        JSONObject json = new JSONObject(jsonStr);
        CookieRefreshToken refreshToken = new CookieRefreshToken();
        refreshToken.refreshToken = JsonUtil.getOptionalString(json, KEY_RP_COOKIE_REFRESH_TOKEN);
        return refreshToken;
    }

    @Nullable
    public String getRefreshToken() {
        return refreshToken == null ? null : refreshToken;
    }
}
