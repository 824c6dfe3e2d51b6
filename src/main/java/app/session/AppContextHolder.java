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
     * Plain immutable triple; no ordering or range checks.
     */
    public static final class VersionInfo {
        public final int major;
        public final int minor;
        public final int patch;
        public VersionInfo(int major, int minor, int patch) { this.major = major; this.minor = minor; this.patch = patch; }
    }

    /**
     * Serializable, so every field, including both tokens, goes into the serialized form.
     */
    public static final class ServiceInfo implements Serializable {
        public final @NonNull String accountId;
        public final @NonNull String sessionToken;
        public final @Nullable String deviceId;
        public final @Nullable String refreshToken;
        public final @Nullable String region;
        public final @Nullable String locale;
        public final @Nullable String appVersion;
        public final @Nullable String platform;
        public final int flags;
        /**
         * Not final and not set by the constructor, so it starts null.
         */
        public @Nullable String errorCode;

        /**
         * deviceId is always null and flags always 0 from this constructor; there is no parameter
         * for either.
         */
        public ServiceInfo(@NonNull String accountId, @NonNull String sessionToken, @Nullable String refreshToken, @Nullable String region, @Nullable String locale, @Nullable String appVersion, @Nullable String platform) {
            AtomicReference<AppContextHolder> holderRef = AppContextHolder.contextRef;
            this.accountId = accountId;
            this.sessionToken = sessionToken;
            this.deviceId = null;
            this.refreshToken = refreshToken;
            this.region = region;
            this.locale = locale;
            this.appVersion = appVersion;
            this.platform = platform;
            this.flags = 0;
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
