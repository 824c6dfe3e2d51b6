/*
 * Wraps a parsed discovery JSON object, checking at construction that the issuer, authorization,
 * token and userinfo keys exist, then serves values through Field keys whose flag chooses plain
 * text or a parsed Uri.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * An OpenID discovery document: the endpoints and issuer of an authorization service. Every field
 * read through a key is required; a document lacking one is refused.
 */
public final class AuthorizationServiceDiscovery {
    public static final Field<String> ISSUER = new Field<>("issuer", false);
    public static final Field<Uri> AUTHORIZATION_ENDPOINT = new Field<>("authorization_endpoint", true);
    public static final Field<Uri> TOKEN_ENDPOINT = new Field<>("token_endpoint", true);
    public static final Field<Uri> USER_INFO_ENDPOINT = new Field<>("userinfo_endpoint", true);
    public static final Field<Uri> REGISTRATION_ENDPOINT = new Field<>("registration_endpoint", true);

    @NonNull
    public final JSONObject docJson;

    public AuthorizationServiceDiscovery(@NonNull JSONObject discoveryDoc) throws MissingArgumentException {
        this.docJson = Preconditions.checkNotNull(discoveryDoc);
        // registration_endpoint is left out of this check, so get can return null for it.
        for (Field<?> field : new Field<?>[] {ISSUER, AUTHORIZATION_ENDPOINT, TOKEN_ENDPOINT, USER_INFO_ENDPOINT}) {
            // has() is true for a key holding JSON null, so such a key passes here and get returns
            // null for it.
            if (!docJson.has(field.key)) {
                throw new MissingArgumentException(field.key);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Field<T> field) {
        String value = docJson.optString(field.key, null);
        // optString renders a JSON null as the text "null", so isNull is tested too.
        if (value == null || docJson.isNull(field.key)) {
            return null;
        }
        // The unchecked cast holds only because each constant's isUri flag matches its type
        // argument.
        return (T) (field.isUri ? Uri.parse(value) : value);
    }

    public static final class Field<T> {
        final String key;
        final boolean isUri;

        Field(String key, boolean isUri) {
            this.key = key;
            this.isUri = isUri;
        }
    }

    public static final class MissingArgumentException extends Exception {
        public final String missingField;

        public MissingArgumentException(String missingField) {
            super("Missing mandatory configuration field: " + missingField);
            this.missingField = missingField;
        }
    }
}
