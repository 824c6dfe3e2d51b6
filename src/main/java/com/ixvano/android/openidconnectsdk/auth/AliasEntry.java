/*
 * Carries the alias name of one stored credential slot; DacPreferenceStore.findUnusedAlias builds
 * one per complete slot and reads only its alias field.
 */
package com.ixvano.android.openidconnectsdk.auth;

import org.json.JSONObject;

public final class AliasEntry {
    public final String alias;

    /**
     * Writes refreshToken under the rpCookieRefreshToken key and passes that JSON text to
     * AesKeystoreCipher.encrypt; alias ends up null.
     */
    public AliasEntry(CookieRefreshToken authInfo) {
        DebugLog.getCurrentMethodName();
        JSONObject json =  new JSONObject();
        JsonUtil.putOptionalString(json, CookieRefreshToken.KEY_RP_COOKIE_REFRESH_TOKEN, authInfo.refreshToken);
        json.toString();
        JSONObject tokenJson =  new JSONObject();
        JsonUtil.putOptionalString(tokenJson, CookieRefreshToken.KEY_RP_COOKIE_REFRESH_TOKEN, authInfo.refreshToken);
        AesKeystoreCipher.encrypt(tokenJson.toString());
        alias = null;
    }
    public AliasEntry(String encryptedData,String alias) {
        DebugLog.getCurrentMethodName();
        this.alias = alias;
    }

}
