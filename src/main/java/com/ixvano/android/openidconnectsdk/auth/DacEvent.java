/*
 * Builds one analytics event for the SDK's authentication steps and posts it to a measurement
 * collection endpoint. A caller creates a DacEvent directly, through forStartAuth, or from an
 * earlier event to reuse its name. It then fills params through the add methods, which trim or
 * split values to the endpoint's length limits, and may carry the event across a Bundle with
 * writeToBundle and fromBundle. sendEvent checks isMeasurementEnabled, adds a type suffix to the
 * name, builds the JSON payload with device and app user properties, and hands it to
 * SendEventTask, which POSTs it on a worker thread. Process-wide state sits in static fields: the
 * cached enable flags, the preferences handle and lock, the instance id, and the calling app's
 * version and package name.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.OidcLog;

/**
 * 計測処理用のセッション情報
 */
public final class DacEvent {

    /**
     * イベント種別
     */
    public final int type;
    /**
     * イベント名
     */
    public final String eventName;
    /**
     * Set to the creation time by both constructors and restored by fromBundle; buildPayload
     * measures the execution time from it for type 2 events.
     */
    public long startTime;
    /**
     * Event parameters sent as the event's "params" object; the add methods write into it and
     * buildPayload adds its own keys just before sending, so the same key written twice keeps only
     * the later value.
     */
    public JSONObject params = new JSONObject();
    public String methodName;
    public String httpStatusCode;
    public String exception;
    public String errorMessage;

    /**
     * Read once by buildPayload from the package info; if that yields null, the field stays null
     * and the lookup runs again on the next payload.
     */
    public static String callAppVersion;

    /**
     * Filled from context.getPackageName() on the first payload and reused for every later event
     * in the process.
     */
    public static String callAppPackageName = null;

    /**
     * Null until isMeasurementEnabled first runs, then holds the manifest opt-out flag for the
     * rest of the process.
     */
    public static Boolean measurementDeactivatedMeta = null;
    /**
     * Cached copy of the stored preference; it is read only once, so a later change to the
     * preference is not seen by this process.
     */
    public static Boolean measurementEnabled = null;
    /**
     * Created on demand by isMeasurementEnabled; buildPayload opens the same "dac_inf" file
     * separately for the instance id.
     */
    public static SharedPreferences dacPrefs = null;
    /**
     * Guards the preference read in isMeasurementEnabled; it is created on first use.
     */
    public static ReentrantLock prefsLock = null;

    /**
     * Starts a fresh event with empty params, stamping startTime now so a later execution time
     * counts from construction.
     */
    public DacEvent(String eventName , int type) {
        DebugLog.getCurrentMethodName();
        this.eventName = eventName;
        this.type = type;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Endpoint settings and the length limits the add methods and buildPayload apply to values.
     */
    private static final class Const {
        private static final String MP_URL = "https://www.google-analytics.com/mp/collect";

        private static final String FIREBASE_APP_ID = "YOUR_FIREBASE_APP_ID";
        private static final String API_SECRET = "YOUR_API_SECRET";

        private static final String KEY_ENDPOINT_URL_PARAM_FIREBASE_APP_ID = "firebase_app_id";
        private static final String KEY_ENDPOINT_URL_PARAM_API_SECRET = "api_secret";
        private static final String KEY_EVENT_USER_PROP_PARAM_APP_INSTANCE_ID = "app_instance_id";

        private static final String VALUE_DATE_FORMAT_EXECUTION_TIME = "HH:mm:ss.SSS";

        /**
         * Cap on each event parameter value; addParam, the domain methods and addSplitParam cut or
         * split at this length.
         */
        private static final int MAX_PARAM_VALUE_LENGTH = 100;
        /**
         * Cap on each user property value; buildPayload truncates every property to it and splits
         * the user agent and package name into pieces of this size.
         */
        private static final int MAX_USER_PROP_VALUE_LENGTH = 36;
        /**
         * Largest number of user agent pieces; with 36 characters each, at most 180 characters of
         * the user agent are sent.
         */
        private static final int USER_PROP_USER_AGENT_CHUNK_SIZE = 5;
        /**
         * Largest number of validDomains keys addValidDomains writes; domains past the tenth piece
         * are dropped.
         */
        private static final int USER_PROP_VALID_DOMAINS_CHUNK_SIZE = 10;
    }

    /**
     * Bundle保存用キー
     */
    public static final class LogTag {
        /** TAG **/
        public static final String TAG = DacEvent.class.getSimpleName();
    }

    /**
     * 予約キー
     */
    public static final List<String> reservedKeys = Arrays.asList(
            "http_status_code"
            , "tag"
            , "startOptions"
            , "authType"
            , "authif"
            , "idauth"
            , "authsp"
            , "authiden"
            , "result"
            , "errorCode"
            , "app"
            , "AUTH_TYPE"
            , "code"
            , "id_error"
            , "expires_in"
    );

    /**
     * Read once at class load from the running device and sent as user properties with every
     * event.
     */
    public static final String osVersion = String.valueOf(Build.VERSION.SDK_INT);
    public static final String deviceModel = Build.MODEL;

    /**
     * コンストラクタ
     *
     * @param authSession 認証セッション
     * @param type        DACのイベント種類
     */
    public DacEvent(@NonNull DacEvent authSession, int type) {
        // Only the name is taken from the given event: params and the error fields start empty,
        // the type comes from the argument and startTime is reset, so an end event can be built
        // from its start event.
        DebugLog.getCurrentMethodName();
        this.eventName = authSession.eventName;
        this.type = type;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Lazily loaded or generated by buildPayload, then shared by all events in the process.
     */
    public static String appInstanceId = null;

    /**
     * 文字列を指定した文字数に切り詰める
     *
     * @param len 最大文字数
     * @param val 文字列
     * @return 切り詰めた文字列
     */
    public static String truncate(int len, String val) {
        DebugLog.getCurrentMethodName();
        String ret = val;
        // A null value is returned as null, and a value at or under len is returned unchanged; for
        // example truncate(36, a 40-character string) keeps the first 36 characters.
        if (ret != null && ret.length() > len) {
            ret = ret.substring(0, len);
        }
        DebugLog.getCurrentMethodName();
        return ret;
    }

    /**
     * DAC計測有効フラグ
     *
     * @param context Application or ActivityコンテキストObject
     * @return true/false
     */
    public static boolean isMeasurementEnabled(Context context) {
        DebugLog.getCurrentMethodName();
        // The manifest flag is looked up only once per process; an app whose meta-data bundle is
        // missing ends in the catch, so the flag stays false and measurement remains on.
        if (measurementDeactivatedMeta == null) {
            boolean prop = false;   // MetaData取得失敗時は計測無効としない
            try {
                prop = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getBoolean("oidcsdk_measurement_protocol_collection_deactivated", false);
            } catch (Exception e) {
                DebugLog.getCurrentMethodName();
            }
            measurementDeactivatedMeta = prop;
        }

        // The manifest opt-out wins over the stored preference: when it is true, false is returned
        // without reading preferences.
        if (!measurementDeactivatedMeta) {
            // The preference is read only on the first call; later calls return the cached value.
            if (measurementEnabled == null) {
                DebugLog.getCurrentMethodName();
                if (dacPrefs == null) {
                    dacPrefs = context.getSharedPreferences("dac_inf", Context.MODE_PRIVATE);
                }
                if (prefsLock == null) {
                    prefsLock = new ReentrantLock();
                }
                DebugLog.getCurrentMethodName();
                prefsLock.lock();
                try {
                    // Defaults to true, so measurement is on until the preference is explicitly
                    // stored as false.
                    measurementEnabled = dacPrefs.getBoolean("MEASUREMENT_PROTOCOL_ENABLED", true);
                } finally {
                    prefsLock.unlock();
                }
            }
            DebugLog.getCurrentMethodName();
            return measurementEnabled;
        }
        DebugLog.getCurrentMethodName();
        return false;
    }

    /**
     * AuthSessionをBundleから復元
     *
     * @param bundle 復元元
     * @return 復元したAuthSession、復元できない場合はnull
     */
    public static DacEvent fromBundle(Bundle bundle) {
        DebugLog.getCurrentMethodName();

        DacEvent authSession = null;

        if (bundle != null) {
            try {
                // The entry is stored under the class's simple name by writeToBundle; a bundle
                // without it makes the JSON constructor throw, and null is returned.
                String json = bundle.getString(LogTag.TAG);
                JSONObject jsonSession = new JSONObject(json);
                // TYPE is written as a string by writeToBundle, hence the parse; a missing name,
                // type, start time or params object throws and yields null.
                authSession = new DacEvent(jsonSession.getString("EVENT_NAME"), Integer.parseInt(jsonSession.getString("TYPE")));
                authSession.startTime = jsonSession.getLong("START_TIME");

                // The constructor's startTime and empty params are overwritten so the restored
                // event measures from its original start.
                authSession.params = jsonSession.getJSONObject("PARAMS");
                // writeToBundle omits null fields, because putting a null value into a JSONObject
                // removes the key, so absent keys here mean the field was null.
                if (jsonSession.has("METHOD_NAME")) {
                    authSession.methodName = jsonSession.getString("METHOD_NAME");
                }
                if (jsonSession.has("HTTP_STATUS_CODE")) {
                    authSession.httpStatusCode = jsonSession.getString("HTTP_STATUS_CODE");
                }
                if (jsonSession.has("EXCEPTION")) {
                    authSession.exception = jsonSession.getString("EXCEPTION");
                }
                if (jsonSession.has("ERROR_MESSAGE")) {
                    authSession.errorMessage = jsonSession.getString("ERROR_MESSAGE");
                }
            } catch (Exception e) {
                DebugLog.getCurrentMethodName();
                // Any malformed or partial entry gives null rather than a half-filled event.
                authSession = null;
            }
        }

        DebugLog.getCurrentMethodName();

        return authSession;
    }

    /**
     * 文字列を指定長のMap(Key増加)に分割する
     *
     * @param segmentLen    1件あたりの文字列長
     * @param segmentMax    最大の分割数（これを超えた部分は切り捨てる）
     * @param src           分割する文字列
     * @param prmKey        Mapに詰めるKeyの基本名
     * @return              分割した文字列を詰めたMap
     */
    public static HashMap splitToChunkMap(int segmentLen, int segmentMax, String src, String prmKey) {
        DebugLog.getCurrentMethodName();
        HashMap hashMap = new HashMap();

        // A null or empty source gives an empty map, so callers add no keys.
        if (src != null && src.length() > 0) {
            // 最大分割数に達するか文字列の終端までKeyにセットする
            for (int segmentCounter = 0; segmentCounter < segmentMax; ++segmentCounter) {
                // 接尾辞を作成する
                StringBuilder key = new StringBuilder(prmKey);
                // The first key is the base name alone and later keys get a number starting at 2,
                // for example user_agent, user_agent2, user_agent3.
                if (segmentCounter > 0) {
                    key.append(segmentCounter + 1);
                }

                // 抽出する範囲を指定する
                int startIndex = segmentLen * segmentCounter;
                // Worked example with segmentLen 36 and an 80-character source: pieces 0-36, 36-72
                // and 72-80, the last stored by the break branch; text past segmentMax pieces is
                // dropped.
                int endIndex = segmentLen * (segmentCounter + 1);
                int srcLength = src.length();

                // A source whose length is an exact multiple ends here too, so no empty trailing
                // piece is stored.
                if(endIndex >= srcLength){
                    // 終了位置が元データの長さ以上の場合は後続のデータはないので元データの長さを終了位置とする
                    hashMap.put(key.toString(), src.substring(startIndex, srcLength));
                    break;
                } else {
                    hashMap.put(key.toString(), src.substring(startIndex, endIndex));
                }
            }
        }

        DebugLog.getCurrentMethodName();
        return hashMap;
    }

    /**
     * AuthSessionを初期化
     *
     * @param type 計測対象セッション
     * @return  DacEvent
     */
    public static DacEvent forStartAuth(int type) {
        // Events made here get the name "dac_startAuth"; buildEventName adds the suffix chosen by
        // type.
        return new DacEvent("dac_startAuth", type);
    }

    /**
     * 固有パラメータを追加
     *
     * @param authType 認証種類
     * @param intent   認証系メソッドの引き数
     */
    public final void addAuthIntentParams(int authType, Intent intent) {
        DebugLog.getCurrentMethodName();
        //intentからパラメータをセット
        if (intent != null) {
            // Only written when an intent is present; the reserved key prefix in addParam turns
            // the value into, for example, "s_1".
            addParam("authType", String.valueOf(authType));
            if (intent.hasExtra("redirectUri")) {
                // The redirect URI is split into up to two 100-character keys instead of being cut
                // at 100 like the other values.
                addSplitParam("redirectUri", intent.getStringExtra("redirectUri"));
            }
            String[] strParamKeys = {
                    "authorizationEndpointUri",
                    "tokenEndpointUri",
                    "userInfoEndpointUri",
                    "serviceKey",
                    "prompt",
                    "authif",
                    "idauth",
                    "authsp",
                    "authiden",
                    "uiLocales"
            };

            // Each listed extra is read as a string; an extra stored with another type reads as
            // null and is skipped by addParam.
            for (String strParamKey : strParamKeys) {
                if (intent.hasExtra(strParamKey)) {
                    addParam(strParamKey, intent.getStringExtra(strParamKey));
                }
            }
            // Read as an int because it is not a string extra; a missing value cannot reach here
            // because of the hasExtra check.
            if (intent.hasExtra("startOptions")) {
                addParam("startOptions", String.valueOf(intent.getIntExtra("startOptions", 0)));
            }
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * 固有パラメータを追加
     *
     * @param key   パラメータ：key
     * @param value パラメータ：value
     */
    public final void addParam(String key, String value) {
        DebugLog.getCurrentMethodName();
        // Null and empty values add nothing, so callers may pass unset fields without checking.
        if (!TextUtils.isEmpty(value)) {

            String ret = value;
            // Values for reserved keys get an "s_" prefix, and the prefix counts toward the
            // 100-character cap.
            if (reservedKeys.contains(key)) {
                ret = "s_" + value;
            }
            try {
                // A value over 100 characters is cut, and an existing entry with the same key is
                // replaced.
                this.params.put(key, truncate(Const.MAX_PARAM_VALUE_LENGTH, ret));
            } catch (Exception e) {
                DebugLog.getCurrentMethodName();
            }
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * ドメイン情報の追加
     * domainList：JSON配列の文字列として設定する(最大100文字)
     *
     * @param domainsList ドメインリスト
     */
    public final void addDomainList(final List domainsList) {
        DebugLog.getCurrentMethodName();
        try {
            // A null list throws here and is caught, leaving params unchanged; an empty list
            // stores an empty string instead.
            if (domainsList.size() > 0) {
                // パラメータに設定する
                String[] domainsListVal = (String[]) domainsList.toArray(new String[domainsList.size()]);
                JSONObject target = this.params;
                String propertyName = "domainList";
                DebugLog.getCurrentMethodName();
                JSONArray values = new JSONArray();
                for (String value : domainsListVal) {
                    values.put(value);
                }
                DebugLog.getCurrentMethodName();
                // The array is serialised first and then cut, so a long list is sent as the first
                // 100 characters of its JSON text.
                target.put(propertyName, truncate(Const.MAX_PARAM_VALUE_LENGTH, values.toString()));
            } else {
                // 設定無では空文字
                this.params.put("domainList", "");
            }
        } catch (Exception e) {
            DebugLog.getCurrentMethodName();
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * ドメイン情報の追加
     * domains：JSON配列の文字列として設定する(最大100文字)
     *
     * @param domains ドメインリスト
     */
    public final void addDomains(final String[] domains) {
        DebugLog.getCurrentMethodName();
        try {
            // Same handling as addDomainList but for an array, stored under "domains"; a null
            // array is caught and adds nothing.
            if (domains.length > 0) {
                // パラメータに設定する
                JSONObject target = this.params;
                String propertyName = "domains";
                DebugLog.getCurrentMethodName();
                JSONArray values = new JSONArray();
                for (String value : domains) {
                    values.put(value);
                }
                DebugLog.getCurrentMethodName();
                // The JSON array text is capped at 100 characters, cutting through the array if
                // needed.
                target.put(propertyName, truncate(Const.MAX_PARAM_VALUE_LENGTH, values.toString()));
            } else {
                // 設定無では空文字
                this.params.put("domains", "");
            }
        } catch (Exception e) {
            DebugLog.getCurrentMethodName();
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * 値を100文字ごと最大2件に分割してパラメータに追加する
     *
     * @param baseStr   JSONにセットするkey値の本体部分
     * @param value     JSONにセットするvalue値相当の内容が入った文字列
     */
    public final void addSplitParam(String baseStr, String value) {
        DebugLog.getCurrentMethodName();
        if (!TextUtils.isEmpty(value)) {
            try {
                // At most two pieces are stored; for a 150-character value the result is baseStr
                // with 100 characters and baseStr2 with 50, and anything past 200 is dropped.
                HashMap chunkParam = splitToChunkMap(Const.MAX_PARAM_VALUE_LENGTH, 2, value, baseStr);

                // 分割したパラメータを詰める
                for (Iterator iterator = chunkParam.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    // Pieces go straight into params, so the reserved key prefix and the extra
                    // truncation in addParam do not apply.
                    params.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e){
                DebugLog.getCurrentMethodName();
            }
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * サービスキーと認証種類をパラメータに追加
     *
     * @param intent Intent
     */
    public final void addServiceKeyParams(Intent intent) {
        DebugLog.getCurrentMethodName();
        //intentからパラメータをセット
        // SERVICE_KEY
        if (intent.hasExtra("SERVICE_KEY")) {
            // Passes through addParam, so an empty key is skipped and a long one cut at 100
            // characters.
            addParam("SERVICE_KEY", intent.getStringExtra("SERVICE_KEY"));
        }
        // AUTH_TYPE
        if (intent.hasExtra("AUTH_TYPE")) {
            // Missing AUTH_TYPE cannot reach the default 0 because of the hasExtra check;
            // "AUTH_TYPE" is a reserved key, so the value is sent with the "s_" prefix.
            addParam("AUTH_TYPE", String.valueOf(intent.getIntExtra("AUTH_TYPE", 0)));
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * URI情報追加
     *
     * @param uri uri情報
     */
    public final void addUri(Uri uri) {
        DebugLog.getCurrentMethodName();
        if (uri != null) {
            // Everything from the first "?" on is dropped, so only the scheme, host and path are
            // sent, then cut to 100 characters.
            addParam("uri", uri.toString().split("\\?")[0]);
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * クエリーパラメータを追加
     * uriのクエリーパラメータのうち、キーリストに含まれるものだけを設定
     *
     * @param uri     uri情報
     * @param keyList クエリーパラメータキーリスト
     */
    public final void addQueryParams(Uri uri, List<String> keyList) {
        DebugLog.getCurrentMethodName();
        if (uri != null && keyList != null) {
            // Iterates the names present in the URI rather than keyList, so listed keys that are
            // absent are skipped.
            Set<String> parameterNameSet = uri.getQueryParameterNames();
            for (String paramKey : parameterNameSet) {
                // Only names on the caller's list are copied; reserved names such as "code" get
                // the "s_" prefix in addParam.
                if (keyList.contains(paramKey)) {
                    addParam(paramKey, String.valueOf(uri.getQueryParameter(paramKey)));
                }
            }
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * KeyWordを追加
     * 引数のjsonオブジェクトより引数のkeyListに含まれるkeyのデータのみを取り出しパラメータとして追加。
     * json内のオブジェクトに対しても再帰的に処理し、配列は文字列として追加する
     *
     * @param json    JSONオブジェクト
     * @param keyList キーリスト
     */
    public final void addJsonParams(JSONObject json, List<String> keyList) {
        DebugLog.getCurrentMethodName();
        if (json != null && keyList != null) {
            try {
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = json.get(key);
                    // Nested objects are searched whatever their own key, so a listed key deep in
                    // the tree is still found; a later match with the same name replaces an
                    // earlier one.
                    if (value instanceof JSONObject) {
                        addJsonParams((JSONObject) value, keyList);
                    } else if (value instanceof JSONArray) {
                        // An array under a listed key is sent as its JSON text, capped at 100
                        // characters, instead of being searched.
                        if (keyList.contains(key)) {
                            addParam(key, value.toString());
                        }
                    } else if (keyList.contains(key)) {
                        // Scalar values are stringified; JSON null becomes the text "null" and is
                        // therefore sent.
                        addParam(key, String.valueOf(value));
                    }
                }
            } catch (Exception e) {
                DebugLog.getCurrentMethodName();
            }
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * 有効ドメインをカンマ区切りで100文字ごとに分け、最大10件のパラメータに追加する
     *
     * @param validDomains 有効ドメインリスト
     */
    public final void addValidDomains(ArrayList<String> validDomains) {
        DebugLog.getCurrentMethodName();
        // validDomains must not be null: this loop runs outside the try, so a null list throws to
        // the caller.
        ArrayList<String> convertedValidDomains = new ArrayList<>();
        for (String validDomain : validDomains) {
            // Every occurrence of the fixed host fragment is replaced by a shorter token, so more
            // domains fit into each 100-character piece.
            convertedValidDomains.add(validDomain.replace("idprovider.example", "dnj"));
        }
        DebugLog.getCurrentMethodName();
        try {
            StringBuilder sb = new StringBuilder();
            int i = 1;
            for (String uri : convertedValidDomains) {
                // The first domain of each piece is taken whole even when it is over 100
                // characters; truncate cuts it when the piece is stored.
                if (sb.length() == 0) {
                    sb.append(uri);
                } else if ((sb.toString().length() + uri.length() + 1) <= Const.MAX_PARAM_VALUE_LENGTH) {
                    sb.append(",");
                    sb.append(uri);
                } else {
                    // Reached when the next domain plus a comma would pass 100 characters; the
                    // current piece is stored under validDomains, validDomains2 and so on.
                    StringBuilder key = new StringBuilder("validDomains");
                    if (i > 1) {
                        key.append(i);
                    }
                    // On the tenth piece the overflowing domain is appended anyway and the result
                    // is cut to 100 characters, as no further key may be written.
                    if (i == Const.USER_PROP_VALID_DOMAINS_CHUNK_SIZE) {
                        sb.append(",");
                        sb.append(uri);
                    }
                    // Example with 60-character domains: each piece holds one domain, because 60 +
                    // 1 + 60 passes 100, so the first goes to validDomains and the second starts
                    // validDomains2.
                    this.params.put(key.toString(), truncate(Const.MAX_PARAM_VALUE_LENGTH, sb.toString()));
                    // Clearing the builder stops the final flush below from writing the tenth key
                    // a second time.
                    if (i == Const.USER_PROP_VALID_DOMAINS_CHUNK_SIZE) {
                        sb = new StringBuilder();
                        break;
                    } else {
                        // The domain that did not fit starts the next piece.
                        sb = new StringBuilder(uri);
                        i++;
                    }
                }
            }
            // Stores the last, partly filled piece under the key for the current counter; an empty
            // list stores nothing.
            if (sb.length() > 0) {
                StringBuilder key = new StringBuilder("validDomains");
                if (i > 1) {
                    key.append(i);
                }
                this.params.put(key.toString(), truncate(Const.MAX_PARAM_VALUE_LENGTH, sb.toString()));
            }
        } catch (Exception e) {
            DebugLog.getCurrentMethodName();
        }
        DebugLog.getCurrentMethodName();
        DebugLog.getCurrentMethodName();
    }

    /**
     * Google Analytics for Firebaseへ計測データを送信します。
     *
     * @param context Application or ActivityコンテキストObject
     */
    public final void sendEvent(Context context) {

        try {
            // Every failure in the enabled check, payload building or task start is caught, so
            // sending never throws to the caller.
            if (isMeasurementEnabled(context)) {

                String eventName = buildEventName();
                // An empty event name, possible only when this.eventName is empty, sends nothing.
                if (!TextUtils.isEmpty(eventName)) {

                    // Firebaseの送信データ作成
                    String payload = buildPayload(context, eventName);

                    // Firebaseへ計測データを送信
                    @SuppressWarnings("unchecked") SendEventTask sendEventTask = new SendEventTask(payload);
                    // The task POSTs on a worker thread; its response code is not used, since the
                    // task has no result handler.
                    sendEventTask.execute(new Void[0]);

                }
            }
        } catch (Exception e) {
            // 計測データ失敗時にはなにもしない
        }
    }

    /**
     * Firebaseの送信データ作成
     *
     * @param context   Application or ActivityコンテキストObject
     * @param eventName イベント名
     * @return 送信データ(JSONデータ)
     */
    public final String buildPayload(Context context, String eventName) {
        DebugLog.getCurrentMethodName();

        String jsonStr = "";

        // The instance id is loaded or made once per process and then kept in the static field.
        if(DacEvent.appInstanceId == null) {

            SharedPreferences dacPrefs = context.getSharedPreferences("dac_inf", Context.MODE_PRIVATE);
            DacEvent.appInstanceId = dacPrefs.getString("APP_INSTANCE_ID", null);
            if(DacEvent.appInstanceId == null) {
                // A random UUID without its four hyphens is 32 hex characters, so the substring
                // keeps it whole; it is saved so later runs reuse the same id.
                DacEvent.appInstanceId = UUID.randomUUID().toString().replace("-", "").substring(0, 32);
                SharedPreferences.Editor editor = dacPrefs.edit();
                editor.putString("APP_INSTANCE_ID", DacEvent.appInstanceId);
                // apply writes asynchronously, and the id is already cached in memory for this and
                // later events.
                editor.apply();
            }
        }
        DebugLog.getCurrentMethodName();
        String appInstanceId = DacEvent.appInstanceId;

        // メソッド名 add
        String methodName = this.methodName;
        // The fields are copied into params here, so a field set after the payload is built is not
        // sent; null fields add nothing.
        this.addParam("method_name", methodName);
        DebugLog.getCurrentMethodName();

        // 処理時間 add
        String logTime = null;
        // Execution time is added only for type 2, the end-of-call suffix in buildEventName; for
        // other types logTime stays null and addParam skips it.
        if (this.type == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat(Const.VALUE_DATE_FORMAT_EXECUTION_TIME);
            // The raw zone offset is subtracted so formatting in the local zone shows the elapsed
            // time itself; 1500 ms elapsed gives "00:00:01.500".
            long elapsedTime = System.currentTimeMillis() - this.startTime - sdf.getTimeZone().getRawOffset();
            Date date = new Date(elapsedTime);
            logTime = sdf.format(date);
        }

        DebugLog.getCurrentMethodName();
        // Sent as formatted time text rather than milliseconds, so a run over 24 hours wraps
        // around.
        this.addParam("execution_time", logTime);

        // HTTPステータスコード add
        String httpStatusCode = this.httpStatusCode;
        // "http_status_code" is a reserved key, so a code of 200 is sent as "s_200".
        this.addParam("http_status_code", httpStatusCode);

        // 例外 add
        String exception = this.exception;
        this.addParam("exception", exception);

        // エラーメッセージ add
        String errorMessage = this.errorMessage;
        this.addParam("error_message", errorMessage);

        // User properties are gathered here; entries with null values are dropped later when the
        // JSON is built.
        HashMap userPropMap = new HashMap<>();

        // SDKバージョン名 add
        userPropMap.put("sdk_version", "23.30.01");

        // User-Agent値
        String userAgent = null;
        DebugLog.getCurrentMethodName();
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            DebugLog.getCurrentMethodName();
            OidcLog.logException();
        }

        DebugLog.getCurrentMethodName();
        // User-Agentは 36文字/5分割送信 add
        HashMap userAgentChunks = splitToChunkMap(Const.MAX_USER_PROP_VALUE_LENGTH, Const.USER_PROP_USER_AGENT_CHUNK_SIZE, String.valueOf(userAgent), "user_agent");
        // The user agent is stringified before splitting, so a failed lookup is sent as the text
        // "null"; at most five 36-character pieces are kept.
        userPropMap.putAll(userAgentChunks);

        // WebViewのバージョンを取得する
        DebugLog.getCurrentMethodName();

        // WebViewパッケージ名
        String webViewPackageID = "com.google.android.webview";
        String webViewVersion = null;
        PackageInfo webViewInfo = DebugLog.getPackageInfo(context, webViewPackageID);
        // WebViewバージョンを設定
        DebugLog.getCurrentMethodName();
        webViewVersion = ((webViewInfo != null) ? webViewInfo.versionName : null);
        // HashMapにWebViewバージョンを追加
        DebugLog.getCurrentMethodName();
        DebugLog.getCurrentMethodName();
        // A missing package info gives a null version, which String.valueOf turns into the text
        // "null", so the property is still sent.
        userPropMap.put("webview_version", String.valueOf(webViewVersion));

        DebugLog.getCurrentMethodName();
        String chromePackageID = "com.android.chrome";

        String chromeVersion = null;
        PackageInfo chromeInfo = DebugLog.getPackageInfo(context, chromePackageID);
        // Chromeバージョンを設定
        DebugLog.getCurrentMethodName();
        chromeVersion = ((chromeInfo != null) ? chromeInfo.versionName : null);
        // HashMapにChromeバージョンを追加
        DebugLog.getCurrentMethodName();
        DebugLog.getCurrentMethodName();
        // Same handling as the WebView version: an absent package is reported as "null".
        userPropMap.put("chrome_version", String.valueOf(chromeVersion));


        // OSバージョン add
        userPropMap.put("os_version", DacEvent.osVersion);

        // アプリインスタンスID add(UUID)
        userPropMap.put("app_instance_id", appInstanceId);

        // 端末情報 add
        userPropMap.put("device_information", DacEvent.deviceModel);

        // 呼び出し元アプリバージョン add
        // キャッシュ済みのバージョン情報がなければ取得
        DebugLog.getCurrentMethodName();
        // The app version is looked up only until a non-null value is cached.
        if (DacEvent.callAppVersion == null) {

            String versionName = null;

            DebugLog.getCurrentMethodName();
            PackageInfo packageInfo = DebugLog.getPackageInfo(context, context.getPackageName());

            DebugLog.getCurrentMethodName();
            versionName = (packageInfo != null)
                    ? packageInfo.versionName
                    : null;

            DebugLog.getCurrentMethodName();
            DebugLog.getCurrentMethodName();
            // A null version is stored as-is, so the entry is skipped in the payload and the
            // lookup repeats next time.
            DacEvent.callAppVersion = versionName;
        }
        DebugLog.getCurrentMethodName();
        userPropMap.put("call_app_version", DacEvent.callAppVersion);

        // PackageNameを設定
        DebugLog.getCurrentMethodName();
        // The package name is cached on first use and never refreshed.
        if (DacEvent.callAppPackageName == null) {
            DacEvent.callAppPackageName = context.getPackageName();
        }

        DebugLog.getCurrentMethodName();
        // 呼び出し元パッケージ名 addは 36文字/2分割送信
        HashMap packageNameChunks = splitToChunkMap(Const.MAX_USER_PROP_VALUE_LENGTH, 2, DacEvent.callAppPackageName, "call_app_package_name");
        // Split into at most two 36-character keys, call_app_package_name and
        // call_app_package_name2, so 72 characters at most are sent.
        userPropMap.putAll(packageNameChunks);

        try {
            // JSONデータを作成
            JSONObject firebaseJson = new JSONObject();

            // The top-level id and the app_instance_id user property carry the same value.
            firebaseJson.put(Const.KEY_EVENT_USER_PROP_PARAM_APP_INSTANCE_ID, DacEvent.appInstanceId);

            JSONArray firebaseEvents = new JSONArray();

            JSONObject jsonObjEvent = new JSONObject();

            jsonObjEvent.put("name", eventName);

            // The params object is embedded as-is, including the keys added above.
            jsonObjEvent.put("params", this.params);

            firebaseEvents.put(jsonObjEvent);

            firebaseJson.put("events", firebaseEvents);

            JSONObject userPropertyJsonObj = new JSONObject();

            Iterator iteratorUserProp = userPropMap.entrySet().iterator();
            while (iteratorUserProp.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iteratorUserProp.next();
                // Null values are skipped; every other value is cut to 36 characters, which also
                // caps the version and device model properties.
                if (entry.getValue() != null) {
                    // Each property is wrapped in an object with a "value" field, giving
                    // {"key":{"value":"..."}}.
                    userPropertyJsonObj.put(entry.getKey(), new JSONObject().put("value", truncate(Const.MAX_USER_PROP_VALUE_LENGTH, entry.getValue())));
                }
            }

            firebaseJson.put("user_properties", userPropertyJsonObj);

            // Single-line JSON is what gets sent; any JSON error leaves jsonStr empty and the
            // empty payload is still posted.
            jsonStr = firebaseJson.toString();

            int indentWidth = 4;
            String jsonFormatStr = firebaseJson.toString(indentWidth);
        } catch (Exception e) {
            // 無視
        }
        // Returns the empty string when building the JSON failed.
        return jsonStr;
    }

    /**
     * イベント名作成
     *
     * @return 送信イベントデータ
     */
    public final String buildEventName() {
        StringBuilder eventName = new StringBuilder();
        // An empty name yields an empty result, which makes sendEvent skip sending.
        if (!TextUtils.isEmpty(this.eventName)) {
            eventName.append(this.eventName);
            // Types 1 to 8 map in order to the suffixes below; for example type 1 on
            // "dac_startAuth" gives "dac_startAuth_ApiStart" and type 2 gives "_ApiEnd".
            switch (type - 1) {
                case 0:
                    eventName.append(MP_SUFFIX.API_START);
                    break;
                case 1:
                    eventName.append(MP_SUFFIX.API_END);
                    break;
                case 2:
                    eventName.append(MP_SUFFIX.HTTP_START);
                    break;
                case 3:
                    eventName.append(MP_SUFFIX.HTTP_END);
                    break;
                case 4:
                    eventName.append(MP_SUFFIX.WRAPPED_HTTP_START);
                    break;
                case 5:
                    eventName.append(MP_SUFFIX.WRAPPED_HTTP_END);
                    break;
                case 6:
                    eventName.append(MP_SUFFIX.DAC_START);
                    break;
                case 7:
                    eventName.append(MP_SUFFIX.DAC_END);
                    break;

                // Any other type leaves the name without a suffix, and the event is still sent.
                default:
            }
        }
        return eventName.toString();
    }

    /**
     * Suffixes buildEventName appends to the event name, one for each type from 1 to 8.
     */
    private static final class MP_SUFFIX {
        private static final String API_START = "_ApiStart";
        private static final String API_END = "_ApiEnd";
        private static final String HTTP_START = "_ConnStart";
        private static final String HTTP_END = "_ConnEnd";
        private static final String WRAPPED_HTTP_START = "_flowControl_ConnStart";
        private static final String WRAPPED_HTTP_END = "_flowControl_ConnEnd";
        private static final String DAC_START = "_DacStart";
        private static final String DAC_END = "_DacEnd";
    }

    /**
     * AuthSessionをBundleに保存する。
     *
     * @param bundle 保存先
     */
    public final void writeToBundle(Bundle bundle) {
        DebugLog.getCurrentMethodName();
        if (bundle != null) {
            String key = LogTag.TAG;
            DebugLog.getCurrentMethodName();
            JSONObject jsonSession = new JSONObject();
            try {
                jsonSession.put("EVENT_NAME", eventName);
                // Written as a string, which fromBundle parses back with Integer.parseInt.
                jsonSession.put("TYPE", String.valueOf(type));
                jsonSession.put("START_TIME", startTime);
                jsonSession.put("PARAMS", params);
                // Putting a null value removes the key, so unset fields are simply absent and
                // fromBundle leaves them null.
                jsonSession.put("METHOD_NAME", methodName);
                jsonSession.put("HTTP_STATUS_CODE", httpStatusCode);
                jsonSession.put("EXCEPTION", exception);
                jsonSession.put("ERROR_MESSAGE", errorMessage);
            } catch (Exception e) {
                DebugLog.getCurrentMethodName();
            }
            String json = jsonSession.toString();
            DebugLog.getCurrentMethodName();
            // Any existing entry under this key is replaced, so a bundle holds one event.
            bundle.putString(key, json);
        }
        DebugLog.getCurrentMethodName();
    }

    /**
     * エラーメッセージをセットします。
     *
     * @param errorMessage エラーメッセージ
     */
    public final void setErrorMessage(String errorMessage) {
        DebugLog.getCurrentMethodName();
        this.errorMessage = errorMessage;
        DebugLog.getCurrentMethodName();
    }

    /**
     * 例外メッセージをセットします。
     *
     * @param exception Exception
     */
    public final void setException(Exception exception) {
        DebugLog.getCurrentMethodName();
        // Stores only the localized message; a null exception throws here, and an exception
        // without a message leaves the field null so nothing is sent for it.
        this.exception = exception.getLocalizedMessage();
        DebugLog.getCurrentMethodName();
    }

    /**
     * メソッド名をセットします。
     *
     * @param methodName メソッド名
     */
    public final void setMethodName(String methodName) {
        DebugLog.getCurrentMethodName();
        this.methodName = methodName;
        DebugLog.getCurrentMethodName();
    }

    /**
     * Google Analytics for Firebaseへ計測データを送信するタスク
     */
    public static final class SendEventTask extends AsyncTaskBase {

        /** endpointUrl **/
        public final String endpointUrl;

        /** payload **/
        public final String payload;

        /**
         * コンストラクタ
         *
         * @param payload Google Analytics for Firebaseに送信するデータ(JSONデータ)
         */
        public SendEventTask(String payload) {
            DebugLog.getCurrentMethodName();

            // The endpoint carries the app id and secret as query parameters; the payload goes in
            // the POST body.
            this.endpointUrl = Const.MP_URL
                    + "?" + Const.KEY_ENDPOINT_URL_PARAM_FIREBASE_APP_ID + "=" + Const.FIREBASE_APP_ID
                    + "&" + Const.KEY_ENDPOINT_URL_PARAM_API_SECRET + "=" + Const.API_SECRET;
            this.payload = payload;
        }

        /**
         * 計測データを送信します。
         *
         * @param voids 未使用
         * @return Google Analytics for Firebaseから返却された結果(httpステータスコード)
         */
        @Override
        public final Object doInBackground(Object[] voids) {
            DebugLog.getCurrentMethodName();

            HttpURLConnection connection = null;
            int responseCode = 0;

            try {
                // Any failure from opening to reading the status goes to the catch and ends as
                // code 0.
                connection = HttpConnections.open(Uri.parse(this.endpointUrl));
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);

                // The payload is written whole and the writer closed before the response code is
                // read, which completes the request.
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

                writer.write(this.payload);
                writer.flush();
                writer.close();

                // Reading the response code waits for the server's reply.
                responseCode = connection.getResponseCode();
            } catch (Exception e) {
                // Zero stands for "no response", whether the connection, the write or the read
                // failed.
                responseCode = 0;
            } finally {
                if (connection != null) {
                    // The connection is always released, on success and on failure.
                    connection.disconnect();
                }
            }
            // The code is boxed to Object to match the raw task type.
            return responseCode;
        }
    }

    /**
     * HTTPレスポンスボディキー
     **/
    public static final class ErrorKeys {

        /** TOKEN_ERROR_KEYS **/
        public static final List<String> tokenErrorKeys =
                Arrays.asList("error", "token_type", "expires_in");
        /** ERROR_ONLY_KEYS **/
        public static final List<String> errorOnlyKeys =
                Arrays.asList("error");
        /** ID_ERROR_KEYS **/
        public static final List<String> idErrorKeys =
                Arrays.asList("id_error", "error");
        /** ID_ERROR_ONLY_KEYS **/
        public static final List<String> idErrorOnlyKeys =
                Arrays.asList("id_error");
        /** CODE_KEYS **/
        public static final List<String> codeKeys =
                Arrays.asList("code");

    }
}
