/*
 * Writes and reads the fields of stored requests and states on org.json objects. Every writer goes
 * through the private put, which turns a JSONException into an IllegalStateException, so callers
 * handle no checked exception. Readers treat a key that holds JSON null the same as a missing key:
 * required readers throw, optional readers return null. Uris are stored as their toString form and
 * read back with Uri.parse.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the SDK's stored requests and states. Writers never throw for a missing value:
 * the optional ones skip null, the required ones reject it. Readers of required keys throw
 * JSONException when the key is absent.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static void putString(@NonNull JSONObject json, @NonNull String key, @NonNull String value) {
        // Checked here because org.json's put with a null value removes the key instead of
        // failing.
        Preconditions.checkNotNull(value, "value must not be null");
        put(json, key, value);
    }

    public static void putRequiredString(@NonNull JSONObject json, @NonNull String key, @NonNull String value) {
        putString(json, key, value);
    }

    public static void putInt(@NonNull JSONObject json, @NonNull String key, int value) {
        put(json, key, value);
    }

    public static void putJson(@NonNull JSONObject json, @NonNull String key, @NonNull JSONObject value) {
        Preconditions.checkNotNull(value, "value must not be null");
        put(json, key, value);
    }

    public static void putArray(@NonNull JSONObject json, @NonNull String key, @NonNull JSONArray value) {
        Preconditions.checkNotNull(value, "value must not be null");
        put(json, key, value);
    }

    public static void putOptionalString(@NonNull JSONObject json, @NonNull String key, @Nullable String value) {
        if (value != null) {
            put(json, key, value);
        }
    }

    public static void putOptionalUri(@NonNull JSONObject json, @NonNull String key, @Nullable Uri value) {
        if (value != null) {
            put(json, key, value.toString());
        }
    }

    public static void putOptionalLong(@NonNull JSONObject json, @NonNull String key, @Nullable Long value) {
        if (value != null) {
            put(json, key, value);
        }
    }

    public static void putOptionalObject(@NonNull JSONObject json, @NonNull String key, @Nullable JSONObject value) {
        if (value != null) {
            put(json, key, value);
        }
    }

    @NonNull
    public static JSONArray toJsonArray(@Nullable Iterable<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(String.valueOf(value));
            }
        }
        return array;
    }

    @NonNull
    public static JSONObject mapToJson(@Nullable Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(json, entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    @NonNull
    public static String getString(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        // A key that is present but holds JSON null fails the same as a missing one, and the
        // message names the key.
        if (!json.has(key) || json.isNull(key)) {
            throw new JSONException("field \"" + key + "\" not found in json object");
        }
        return json.getString(key);
    }

    @NonNull
    public static String getRequiredString(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        return getString(json, key);
    }

    @Nullable
    public static String getOptionalString(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        // Returns null for both a missing key and a JSON null, so a caller cannot tell them apart.
        return json.has(key) && !json.isNull(key) ? json.getString(key) : null;
    }

    @NonNull
    public static Uri getUri(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        // Uri.parse does not validate, so any stored string gives a Uri.
        return Uri.parse(getString(json, key));
    }

    @Nullable
    public static Uri getOptionalUri(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        String value = getOptionalString(json, key);
        return value == null ? null : Uri.parse(value);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Keeps the original JSONException as the cause.
            throw new IllegalStateException("JSONException thrown in violation of contract", e);
        }
    }
}
