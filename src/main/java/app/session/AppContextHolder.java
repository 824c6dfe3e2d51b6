package app.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class AppContextHolder {
    /**
     * Never assigned within this class; the constructor sets only appContext.
     */
    public static final AtomicReference<AppContextHolder> contextRef = new AtomicReference<>();

    public static Context appContext;

    /**
     * Each construction overwrites the static appContext; the last instance built wins.
     */
    public AppContextHolder(Context context) {
        appContext = context;
    }

    /**
     * The ID-manager app's state as OidcSessionManager.getIdState reads it: an error code (0 when
     * read), the ID state and the authentication state.
     */
    public static final class VersionInfo {
        public final int resultCode;
        public final int state;
        public final int subState;
        public VersionInfo(int resultCode, int state, int subState) { this.resultCode = resultCode; this.state = state; this.subState = subState; }
    }

    /**
     * The authentication request AuthenticationActivity reads from its "request" extra.
     * Serializable, so every field goes into the serialized form.
     */
    public static final class ServiceInfo implements Serializable {
        public final @NonNull String redirectUri;
        public final @NonNull String authLevelUri;
        public final @Nullable String serviceKey;
        public final @Nullable String prompt;
        public final @Nullable String uiLocales;
        public final @Nullable String authenticationEndpointUri;
        public final @Nullable String tag;
        /**
         * Bit 1: web view, bit 2: hide the web view action bar, bit 4: web view (exclusive with
         * bit 1). Not set by the constructor, so it starts 0.
         */
        public int startOptions;
        public @Nullable String authtpl;
        public @Nullable String authOtp;
        public @Nullable String loginHint;

        public ServiceInfo(@NonNull String redirectUri, @NonNull String authLevelUri, @Nullable String serviceKey, @Nullable String prompt, @Nullable String uiLocales, @Nullable String authenticationEndpointUri, @Nullable String tag) {
            this.redirectUri = redirectUri;
            this.authLevelUri = authLevelUri;
            this.serviceKey = serviceKey;
            this.prompt = prompt;
            this.uiLocales = uiLocales;
            this.authenticationEndpointUri = authenticationEndpointUri;
            this.tag = tag;
        }
    }

    public interface ServiceTag {}

    public interface ModuleTag {}

    public interface ResultCallback {
        void onResult(int code);
    }

    public static final class UrlTable implements Serializable {
        static {
            new HashMap<String,String>() {{
                put("d00_0372_0001_00", "https://api.provider.example/check/limit/login");
                put("d00_0491_0001_00", "https://stg-api.provider.example/check/limit/login");
            }};
        }
    }
}
