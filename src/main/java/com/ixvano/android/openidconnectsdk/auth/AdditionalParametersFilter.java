/*
 * Validates the extra parameters a caller adds to an authorization request and copies them into a
 * read-only map. Null keys or values are rejected, and so is any key in the forbidden set, because
 * those keys belong to builder methods.
 */
package com.ixvano.android.openidconnectsdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/*
 * 認証要求のパラメーター追加フィルタ
 */

public final class AdditionalParametersFilter {
    public static Map<String, String> filterAdditionalParameters(
            @Nullable Map<String, String> baseParameters,
            @NonNull Set<String> forbiddenParameters) {
        // A null input gives an empty immutable map rather than null, so callers can iterate the
        // result without checking.
        if (baseParameters == null) {
            return Collections.emptyMap();
        }
        // A LinkedHashMap keeps insertion order, so the returned map iterates in the same order as
        // the input map.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : baseParameters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Preconditions.checkNotNull(key, "additional parameter keys cannot be null");
            Preconditions.checkNotNull(value, "additional parameter values cannot be null");

            // One forbidden key fails the whole call, and nothing partly built is returned.
            if (forbiddenParameters.contains(key)) {
                throw new IllegalArgumentException(String.format(
                        "Parameter %s is directly supported via the authorization request builder, "
                                + "use the builder method instead", key));
            }
            result.put(key, value);
        }
        return Collections.unmodifiableMap(result);
    }

}
