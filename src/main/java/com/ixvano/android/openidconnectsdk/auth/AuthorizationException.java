/*
 * Exceptions of authorization carrying a type, a negative code and the OAuth error fields, made in
 * three ways: fromRedirectUri maps an error parameter to a code, Errors holds fixed ones for
 * problems found in an answer, and fromJson restores what toJson wrote under the same four keys.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of an authorization request: its type, the SDK's negative result code and the OAuth
 * error text. Type 1 is an error of the authorization step, the only kind the stored state keeps.
 */
public final class AuthorizationException extends Exception {
    public static final int TYPE_AUTHORIZATION = 1;

    public final int type;
    public final int code;
    @Nullable
    public final String error;
    @Nullable
    public final String errorDescription;

    public AuthorizationException(int type, int code, @Nullable String error, @Nullable String errorDescription) {
        // The message prefers the description and falls back to the error name; with both null it
        // is null.
        super(errorDescription != null ? errorDescription : error);
        this.type = type;
        this.code = code;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * Errors the SDK finds itself in an authorization answer.
     */
    public static final class Errors {
        /**
         * Shared instances: each use throws the same object, whose stack trace is the one filled
         * in when Errors was initialized.
         */
        public static final AuthorizationException STATE_MISMATCH =
                new AuthorizationException(TYPE_AUTHORIZATION, -1009, "state_mismatch", "Response state param did not match request state");
        public static final AuthorizationException ID_ERROR =
                new AuthorizationException(TYPE_AUTHORIZATION, -1010, "id_error", "The ID manager reported an error");
        public static final AuthorizationException INVALID_RESPONSE =
                new AuthorizationException(TYPE_AUTHORIZATION, -1012, "invalid_response", "The response could not be read");
        public static final AuthorizationException MISSING_RESPONSE =
                new AuthorizationException(TYPE_AUTHORIZATION, -1011, "missing_response", "No response was received");

        private Errors() {
        }
    }

    /**
     * The error named by the "error" parameter of a redirect: the OAuth error codes map to -1000 ..
     * -1006, any other name to -1008.
     */
    @NonNull
    public static AuthorizationException fromRedirectUri(@NonNull Uri redirectUri) {
        // Both are read decoded from the query; a missing one gives null.
        String error = redirectUri.getQueryParameter("error");
        String description = redirectUri.getQueryParameter("error_description");
        String[] known = {"invalid_request", "unauthorized_client", "access_denied",
                "unsupported_response_type", "invalid_scope", "server_error", "temporarily_unavailable"};
        int code = -1008;
        for (int i = 0; i < known.length; i++) {
            // equals is called on the constant, so a missing error parameter matches nothing and
            // keeps -1008.
            if (known[i].equals(error)) {
                // The code follows the array position, e.g. "access_denied" at index 2 gives -1002
                // and "temporarily_unavailable" at 6 gives -1006.
                code = -1000 - i;
                break;
            }
        }
        return new AuthorizationException(TYPE_AUTHORIZATION, code, error, description);
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.putInt(json, "type", type);
        JsonUtil.putInt(json, "code", code);
        JsonUtil.putOptionalString(json, "error", error);
        JsonUtil.putOptionalString(json, "errorDescription", errorDescription);
        return json;
    }

    @NonNull
    public static AuthorizationException fromJson(@NonNull JSONObject json) throws JSONException {
        // type and code are required: getInt throws JSONException when either is missing or cannot
        // be read as a number.
        return new AuthorizationException(json.getInt("type"), json.getInt("code"),
                JsonUtil.getOptionalString(json, "error"), JsonUtil.getOptionalString(json, "errorDescription"));
    }
}
