/*
 * Static helpers for the authentication flow. They translate internal error codes into codes that
 * depend on which kind of activity reported them, ask OcspUtil for a URL's certificate status,
 * read and close input streams, and probe the device for package versions, WebView asset loading,
 * connectivity, redirect URL handling and a recent enabled com.android.chrome package. Most
 * helpers stand alone, but getPackageInfo's result is the input getMajorVersion expects. The only
 * shared state is the redirect URL list and one lazily created back callback, which
 * registerBackCallback and unregisterBackCallback must both use for the same activity.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.window.OnBackInvokedDispatcher;

import androidx.webkit.WebViewAssetLoader;

import app.util.OidcLog;
import app.ocsp.OcspUtil;

import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 認証処理で使用するユーティリティ.
 */
public final class DebugLog {

    // This is used only on Android 13 and later
    public static BackInvokeCallback backCallback;

    /**
     * Redirect addresses checked in order by isRedirectActivityResolvable; the first one that
     * resolves to RedirectActivity is enough.
     */
    public static final String[] redirectUrls = {
            "https://login.sdk.example",
            "https://login2.sdk.example"
    };

    /**
     * エラーコードマッピング処理
     *
     * @param act activity
     * @param err error code
     * @return 変換後のエラーコード
     */
    public static int mapErrorCode(Activity act, int err) {
        // Starts as the input so that the pass-through cases, -4001 and -999, return it unchanged.
        int tmpRet = err;

        // Each mapped case keeps its suffix and picks a prefix by activity type: token-fetching
        // activities get -8xxx and ID-checking activities get -9xxx. For example, -6004 from
        // OIDCGetAuthTokenActivity gives -8004, and from OIDCCheckOpenIDActivity gives -9004.
        switch (err) {
            case -6004: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8004;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9004;
                } else {
                    // Any other activity, including a null act because instanceof is false for
                    // null, gets -1 for a mapped code.
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            case -6000: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8000;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9000;
                } else {
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            case -4003: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8003;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9003;
                } else {
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            case -4001:
            case -999: {
                // そのままのエラーコードを返す
                break;
            }
            // Some codes do not share the suffix: -12 maps to -8008 or -9008, and -7 maps to -8002
            // or -9002.
            case -12: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8008;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9008;
                } else {
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            case -7: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8002;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9002;
                } else {
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            case -4006: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8006;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9006;
                } else {
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            case -4005: {
                if (act instanceof OIDCGetAuthTokenActivity || act instanceof OIDCGetOneTimeTokenActivity) {
                    tmpRet = -8005;
                } else if (act instanceof OIDCCheckDAccountIDActivity || act instanceof OIDCCheckOpenIDActivity) {
                    tmpRet = -9005;
                } else {
                    OidcLog.debug();
                    tmpRet = -1;
                }
                break;
            }
            default: {
                // Any unlisted code, for example -5, collapses to -999 whatever the activity.
                tmpRet = -999;
                break;
            }
        }
        OidcLog.debug();
        return tmpRet;
    }

    /**
     * ocsp valid check.
     *
     * @param context - context
     * @param url     - url
     * @return boolean
     */
    public static boolean isOcspValid(Context context, String url) {
        // Without a context OcspUtil cannot be initialized, so the URL is treated as not valid.
        if (context == null) {
            OidcLog.debug();
            return false;
        }
        Context appCtx = context.getApplicationContext();
        if (appCtx == null) {
            OidcLog.debug();
            return false;
        }
        try {
            // Initialization runs on every call, before each status check.
            OcspUtil.initialize(appCtx);
            int checkResult = OcspUtil.checkUrlStatus(url);
            // Only status 0 counts as valid; 1, 2 and any other value all give false.
            switch (checkResult) {
                case 0: {
                    return true;
                }
                case 1: {
                    OidcLog.debug();
                    return false;
                }
                case 2: {
                    OidcLog.debug();
                    return false;
                }
                default: {
                    OidcLog.debug();
                    return false;
                }
            }
        } catch (OcspResponseException oer) {
            OidcLog.error();
            return false;
        } catch (OcspRequestException ore) {
            // This case has no return of its own and falls through to the final return false, so
            // every exception path reports the URL as not valid.
            OidcLog.error();
        } catch (OcspParameterException ope) {
            OidcLog.error();
            return false;
        }
        return false;
    }

    /**
     * InputStreamの資源を解放する処理.
     *
     * @param input - InputStream
     */
    public static void closeQuietly(InputStream input) {
        // A null stream is ignored, and a failure while closing is swallowed, so this never
        // throws.
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 呼び出し元のさらに呼び出し元のメソッド名を取得する.
     *
     * @return メソッド名
     */
    public static String getCurrentMethodName() {
        // Takes element 3 of the current thread's stack trace. The result depends on how many
        // frames sit above the caller, and a trace shorter than four elements would throw
        // ArrayIndexOutOfBoundsException.
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    /**
     * 指定されたパッケージの情報を取得するメソッド.
     *
     * @param context     コンテキスト
     * @param packageName パッケージ名
     * @return 指定されたパッケージの情報
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {

        getCurrentMethodName();

        PackageInfo packageInfo = null;

        // A null context, a null package name, a null PackageManager or any lookup exception, such
        // as a package that is not installed, all leave the result null.
        if (context != null && packageName != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                try {
                    // API 33 and later take the PackageInfoFlags overload; older levels use the
                    // int-flags form. Both use no extra flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        packageInfo = manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
                    } else {
                        packageInfo = manager.getPackageInfo(packageName, 0);
                    }
                } catch (Exception e) {
                    getCurrentMethodName();
                }
            }
        }

        getCurrentMethodName();

        return packageInfo;
    }

    /**
     * メジャーバージョンを取得するメソッド.
     *
     * @param packageInfo パッケージの情報
     * @return メジャーバージョン
     */
    public static int getMajorVersion(PackageInfo packageInfo) {

        getCurrentMethodName();

        int majorVersion = -1;

        // A null PackageInfo or versionName leaves the result at -1.
        if (packageInfo != null && packageInfo.versionName != null) {
            // versionName must contain a dot and a numeric major part. Otherwise the result stays
            // -1. For example, "10.2.1" gives 10.
            try {
                majorVersion = Integer.parseInt(packageInfo.versionName.substring(0, packageInfo.versionName.indexOf(".")));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                majorVersion = -1;
            }
        }

        getCurrentMethodName();

        return majorVersion;
    }

    /**
     * AssetLoaderを使用できるかチェックするメソッド.
     *
     * @param context コンテキスト
     * @return true:使用可能, false:使用不可能
     */
    public static boolean isAssetLoaderSupported(Context context) {

        getCurrentMethodName();

        try {
            // Below API 30 nothing is probed and the method reports support. From API 30 on,
            // building a loader with an assets path handler serves as the test.
            if (Build.VERSION.SDK_INT >= 30) {
                getCurrentMethodName();

                final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                        .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context))
                        .build();

                getCurrentMethodName();
            }
        } catch (Throwable t) {
            getCurrentMethodName();
            return false;
        }

        getCurrentMethodName();

        return true;
    }

    /**
     * ネットワークが利用可能か判定するメソッド.
     *
     * @return true:利用可能, false:利用不可能
     */
    public static boolean isNetworkAvailable(final Context context) {
        // The context must not be null, because getSystemService is called on it before any check.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 29 and later judge the active network by its INTERNET capability. Older levels rely
        // on the deprecated NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= 29) {
            if (connectivityManager != null) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                // No active network gives null capabilities and so false.
                return networkCapabilities != null &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * リダイレクト用URLがRedirectActivityで解決されるか判定するメソッド.
     */
    public static boolean isRedirectActivityResolvable(final Context context) {
        getCurrentMethodName();

        // Stays false if the array is empty or if no URL resolves to RedirectActivity.
        boolean resolved = false;
        for (int i = 0; i < redirectUrls.length; i++) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrls[i]));
            ResolveInfo resolver;

            // MATCH_DEFAULT_ONLY limits the match to activities that accept the DEFAULT category,
            // as an implicit VIEW intent would need.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                resolver = context.getPackageManager().resolveActivity(intent,
                        PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
            } else {
                resolver = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }

            // The match compares the resolved activity's class name with RedirectActivity's full
            // name. A chooser or another app's handler does not count.
            if (resolver != null && resolver.activityInfo != null
                    && RedirectActivity.class.getName().equals(resolver.activityInfo.name)) {
                resolved = true;
                break;
            }
        }

        getCurrentMethodName();

        return resolved;

    }

    /**
     * Chromeが使用可能かチェックするメソッド.
     *
     * @param activity アクティビティ
     * @return true:使用可能, false:使用不可能
     */
    public static boolean isChromeSupported(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        if (manager != null) {

            // A missing package throws here and the catch turns it into false.
            try {
                PackageInfo info = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    info = manager.getPackageInfo("com.android.chrome", PackageManager.PackageInfoFlags.of(0));
                } else {
                    info = manager.getPackageInfo("com.android.chrome", 0);
                }

                // Chromeのメジャーバージョンが52以上かつ有効であれば利用可能
                if (info != null && info.versionName != null) {
                    // The major version is the text before the first dot. A versionName with no
                    // dot or a non-numeric prefix throws, and the catch turns that into false.
                    int versionCode = Integer.parseInt(
                            info.versionName.substring(0, info.versionName.indexOf(".")));
                    // For example, "51.0.2704" gives 51 and false, while "52.0.1" gives true if
                    // the application is enabled.
                    if (versionCode >= 52 && info.applicationInfo != null && info.applicationInfo.enabled == true) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * InputStreamを文字列に変換するメソッド.
     *
     * @param input InputStream
     * @return 文字列
     * @throws IOException 入力がnullの場合、または読み込みに失敗した場合
     */
    public static String readStreamToString(InputStream input) throws IOException {
        // A null stream is rejected with an IOException rather than returning an empty string.
        if (input == null) {
            throw new IOException("Input stream must not be null");
        }

        // InputStreamReader without a charset decodes with the platform default charset. The input
        // is not closed here, so the caller still owns it and can pass it to closeQuietly.
        Reader reader = new BufferedReader(new InputStreamReader(input));
        char[] arr = new char[1024];
        StringBuilder buffer = new StringBuilder();
        int numCharsRead;
        // Reads in chunks of up to 1024 chars and appends only the count actually read. An empty
        // stream gives "".
        while ((numCharsRead = reader.read(arr)) != -1) {
            buffer.append(arr, 0, numCharsRead);
        }
        return buffer.toString();
    }

    /**
     * Does nothing below API 33. On newer levels it registers the one shared callback at default
     * priority with this activity's dispatcher.
     */
    public static void registerBackCallback(final Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The callback is created once and then reused, so every activity registers the same
            // instance that unregisterBackCallback later removes.
            if (backCallback == null) {
                backCallback = new BackInvokeCallback();
            }
            act.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
    }

    /**
     * Unregisters the back invoke callback.
     */
    public static void unregisterBackCallback(final Activity act) {
        // Does nothing below API 33, or if no callback has ever been created; otherwise it removes
        // the shared instance from this activity's dispatcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (backCallback != null) {
                act.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            }
        }
    }
}
