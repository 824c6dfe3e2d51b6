/*
 * Turns a collection of scopes into one space-separated string, dropping duplicates while keeping
 * first-seen order.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/*
 * スコープの形式変換処理
 */
public final class ScopeJoiner {
    @Nullable
    public static String join(@Nullable Collection<String> scopes) {
        if (scopes == null) {
            return null;
        }
        Set<String> builtScopes = new LinkedHashSet<String>();
        for (String scope : scopes) {
            // A null or empty entry throws IllegalArgumentException, even if the other entries are
            // valid.
            Preconditions.checkArgument(!TextUtils.isEmpty(scope),
                    "individual scopes cannot be null or empty");
            builtScopes.add(scope);
        }
        // A null or empty collection returns null, and ["openid","profile","openid"] gives "openid
        // profile".
        if (builtScopes.isEmpty()) {
            return null;
        }
        return TextUtils.join(" ", builtScopes);
    }

}
