/*
 * Gathers per-app settings for the API client once, at construction. These are package, version
 * and label from the package manager; service key, test mode and access type from manifest
 * meta-data; the SIM carrier; a per-install UUID; and the server and API path strings from
 * resources. The access token and UUID live in a private SharedPreferences file, so they persist
 * across instances, while the other values are plain fields.
 */
package jp.co.zennedor.lyrimokit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * アプリ情報クラス.
 */
class AppInfo {

    /**
     * One private preference file holds both the token entry and the UUID entry.
     */
    private static final String PREFERENCE_KEY = "jp.co.zennedor.lyrimokit.preferences";
    private static final String PREF_TOKEN_KEY = "token";
    private static final String PREF_UUID_KEY = "uuid";

    private Context appContext;

    private String packageName;
    private String versionCode;
    private String versionName;
    private String serviceKey;
    private boolean testMode = false;
    /**
     * Stays DEV when the meta-data is absent or a package lookup fails; otherwise
     * LyrimoAccessType.getInstance maps the meta-data string.
     */
    private LyrimoAccessType accessType = LyrimoAccessType.DEV;
    private String uuid;

    private String accessToken;
    private String applicationId;
    private String applicationName;

    /**
     * loadResources puts one entry per access type here, so getAccessServer returns null only when
     * accessType is null.
     */
    private Map<LyrimoAccessType, String> accessServer = new HashMap<LyrimoAccessType, String>();

    private String carrierCode;
    private String carrierName;

    /**
     * Holds only the five API path ids loaded in loadResources; getString returns null for any
     * other id.
     */
    private Map<Integer, String> resourceStrings = new HashMap<Integer, String>();



    /**
     * Constructor.
     */
    public AppInfo(Context context) {
        // The application context is stored before the load steps because all three read it.
        appContext = context.getApplicationContext();
        loadManifest();
        loadUUID();
        loadResources();
    }

    /**
     * 保存データ読み出し.
     */
    private String getPreferenceData(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, never null.
        return settings.getString(key, "");
    }

    /**
     * AndroidManifest のロード.
     */
    private void loadManifest() {
        PackageManager pm = appContext.getPackageManager();

        // パッケージ名の読み出し
        packageName = appContext.getPackageName();
        // バージョン、サービスキー、サービスタイプ
        PackageInfo pi;
        ApplicationInfo ai;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LyrimoLog.d(getClass().getName(), "ERROR: " + e.getMessage());
            // If the package cannot be found, the version, label, meta-data and carrier fields
            // stay unset and the defaults above remain.
            return;
        }
        versionCode = String.valueOf(pi.versionCode);
        versionName = pi.versionName;

        // アプリケーションネーム
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LyrimoLog.d(getClass().getName(), "ERROR: " + e.getMessage());
            // A failed application lookup likewise skips the label, meta-data and carrier steps.
            return;
        }
        applicationName = pm.getApplicationLabel(ai).toString();

        if (ai.metaData != null) {
            serviceKey = ai.metaData.getString("jp.co.zennedor.lyrimokit.ServiceKey");
            // TestMode is false when its key is absent, and a missing ServiceKey leaves the field
            // null.
            testMode = ai.metaData.getBoolean("jp.co.zennedor.lyrimokit.TestMode", false);
            accessType = LyrimoAccessType.getInstance(ai.metaData.getString("jp.co.zennedor.lyrimokit.AccessType"));
            LyrimoLog.d(getClass().getName(), "** Manifest Metadata **");
            // The service key is logged only as present or null.
            LyrimoLog.d(getClass().getName(), " ServiceKey:" + (serviceKey != null ? "(hidden)" : null));
            LyrimoLog.d(getClass().getName(), " TestMode  :" + testMode);
            LyrimoLog.d(getClass().getName(), " AccessType:" + accessType.name());
        }

        TelephonyManager tManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null) {
            // Without a telephony service, both carrier fields stay null and getCarrierName falls
            // back.
            carrierCode = tManager.getSimOperator();
            carrierName = tManager.getSimOperatorName();
        }
    }

    /**
     * アプリケーションリソースロード
     */
    private void loadResources() {
      for (LyrimoAccessType lyrimoAccessType : LyrimoAccessType.values()) {
        // Each access type's resource id names the server string for that type.
        accessServer.put(lyrimoAccessType, appContext.getString(lyrimoAccessType.getResourceId()));
      }

      Integer[] ids = new Integer[] {
        R.string.API_URI_AUTHENTICATION,
        R.string.API_URI_LYRICS,
        R.string.API_URI_SEARCH_LYRICS,
        R.string.API_URI_REQUEST_LYRICS_TYPE_SEARCH,
        R.string.API_URI_REQUEST_LYRICS_TYPE_DIRECT
      };
      for (int id : ids) {
          resourceStrings.put(id, appContext.getString(id));
      }
    }

    /**
     * UUID のロード.
     * 端末ごとに生成するUUIDを管理します。
     */
    private void loadUUID() {
        // A UUID is generated only when none is stored, and it is saved so that later instances
        // reuse it.
        uuid = getPreferenceData(appContext, PREF_UUID_KEY);
        if (TextUtils.isEmpty(uuid)) {
            LyrimoLog.d(getClass().getName(), " UUID not assigned.");
            uuid = UUID.randomUUID().toString();
            setPreferenceData(appContext, PREF_UUID_KEY, uuid);
            LyrimoLog.d(getClass().getName(), " Generated UUID:" + uuid);
        } else {
            LyrimoLog.d(getClass().getName(), " Assigned UUID :" + uuid);
        }
    }

    /**
     * 保存データ書き込み.
     */
    private void setPreferenceData(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before loading continues or a
        // request starts.
        editor.commit();
    }

    /**
     * アクセスサーバのドメインを取得する.
     * @return 文字列
     */
    public String getAccessServer() {
      return accessServer.get(accessType);
    }

    /**
     * アクセストークンの取得.
     * @return 文字列
     */
    public String getAccessToken() {
        // Read from preferences on every call rather than cached, so a token saved through any
        // instance is seen at once.
        return getPreferenceData(appContext.getApplicationContext(), PREF_TOKEN_KEY);
    }

    /**
     * アクセストークンを保存する.
     * @param token 文字列
     */
    public void setAccessToken(String token) {
        // The client stores an empty string here to clear the token before its retry.
        setPreferenceData(appContext.getApplicationContext(), PREF_TOKEN_KEY, token);
    }

    /**
     * アプリケーションネームの取得.
     * @return 文字列
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * キャリア名を取得する.
     * キャリア名が取得できていない場合は、「none」が返る。
     * @return 文字列
     */
    public String getCarrierName() {
      return (carrierName != null) ? carrierName : "none";
    }

    /**
     * アプリケーションキーの取得.
     * @return 文字列
     */
    public String getServiceKey() {
        return serviceKey;
    }

    /**
     * アクセスタイプの設定.
     * @param accessType アクセスタイプ
     */
    public void setAccessType(LyrimoAccessType accessType) {
      this.accessType = accessType;
    }

    /**
     * サービスキーの設定.
     * @param serviceKey サービスキー
     */
    public void setServiceKey(String serviceKey) {
      this.serviceKey = serviceKey;
    }

    /**
     * UUID の取得.
     * @return 文字列
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * バージョンネームの取得.
     * @return 文字列
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * テストモードの設定かどうか.
     * @return テストモードの場合にtrue
     */
    public boolean isTestMode() {
      return testMode;
    }

    /**
     * テストモードの設定.
     * @param testMode テストモードにする場合はtrue
     */
    public void setTestMode(boolean testMode) {
      this.testMode = testMode;
    }

    /**
     * アプリケーションリソースを取得する
     * @param id アプリケーションリソースID
     * @return 文字列
     */
    public String getString(int id) {
        // Example: getString(R.string.API_URI_LYRICS) returns the string cached at construction,
        // while an id outside the five returns null.
        if (resourceStrings.containsKey(id)) {
          return resourceStrings.get(id);
        } else {
          return null;
        }
    }
}
