/*
 * Reports facts about the running device and app. It covers OS version checks, a hardware or
 * Android identifier, a web user-agent string built from device, locale and app data, and the
 * app's version code and name. It also converts HTML to Spanned, choosing the platform call by OS
 * version. getUserAgent takes its identifier from AppPreferences rather than calling
 * getDeviceIdentifier, so it shows whatever was last stored there.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.telephony.TelephonyManager
import androidx.core.content.pm.PackageInfoCompat
import com.ixvano.android.dhits.R
import java.util.Locale

/**
 * 端末情報取得ツール
 */
object DeviceInfo {
    /**
     * Used as a prefix in the log messages written when the package lookup fails.
     */
    private val className = DeviceInfo::class.java.simpleName

    /**
     * Android Q以上かどうかの判別
     */
    @JvmStatic
    fun isAndroid10OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * Android R以上かどうかの判別
     */
    @JvmStatic
    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * Android O以上かどうかの判別
     */
    @JvmStatic
    fun isAndroidOreoOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Android 13 以上かどうかの判別
     */
    @JvmStatic
    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * IMEI又はANDROID-IDの取得
     *
     * @return IMEI又はANDROID-ID
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getDeviceIdentifier(context: Context): String {

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // On Android 10 and later this returns ANDROID_ID. On Oreo through Android 9 it returns
        // the IMEI, and on older releases the telephony device ID. A null from either telephony
        // call becomes an empty string. The permission lint is suppressed, so callers must hold
        // the phone-state permission on the telephony branches.
        val imeiAndroidId: String = if (isAndroid10OrLater()) {
           Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } else if (isAndroidOreoOrLater()) {
                telephonyManager.imei ?: ""
            } else {
                telephonyManager.deviceId ?: ""
            }
        return imeiAndroidId
    }

    /**
     * ユーザエージェント設定
     */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val webUserAgentString: String
        val phoneModel = Build.MODEL
        val mobileAppVersion = getAppVersionName(context)
        val aos = Build.VERSION.RELEASE
        val aosLevel = Build.VERSION.SDK_INT.toString()
        // Builds a lowercase language-country tag. For example, a default locale of ja_JP gives
        // "ja-jp".
        val locale = StringBuilder()
        val defaultLocale = Locale.getDefault()
        val language: String? = defaultLocale.language
        if (language != null) {
            locale.append(language.lowercase())
            val country: String? = defaultLocale.country
            if (country != null) {
                locale.append("-")
                locale.append(country.lowercase())
            }
        } else {
            locale.append("en")
        }
        // Reads the identifier last saved in AppPreferences, not a fresh one from
        // getDeviceIdentifier. When nothing is stored, an empty string is placed in the agent.
        val imei: String = AppPreferences.getDeviceIdentifier(context)?.takeIf {
            it.isNotEmpty()
        } ?: ""
        val networkOperatorCode = telephonyManager.networkOperator
        val buildNumber = Build.DISPLAY
        val securityBuildNumber = Build.ID
        // The nine values fill the web_user_agent format string in this order, so the order must
        // match that resource's placeholders.
        webUserAgentString = context.getString(R.string.web_user_agent,
            phoneModel, mobileAppVersion, aos, aosLevel, locale.toString(), imei, networkOperatorCode,
            buildNumber, securityBuildNumber)
        return webUserAgentString
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getAppVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            // The long version code is narrowed to Int, so values above Int.MAX_VALUE would wrap.
            PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
        } catch (nmfe: PackageManager.NameNotFoundException) {
            Logger.e("$className#getAppVersionCode PackageName not found: $nmfe")
            // When the app's own package cannot be found, the error is logged and 1 is returned.
            1
        }
    }

    /**
     * Manifest指定のバージョンネーム
     *
     * @param context コンテキスト。
     * @return バージョンネーム
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        return try {
            val manager = context.packageManager
            val packageInfo = manager.getPackageInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            // A null versionName, or a failed package lookup, gives an empty string.
            packageInfo.versionName ?: ""
        } catch (nmfe: PackageManager.NameNotFoundException) {
            Logger.e("$className#getAppVersionName PackageName not found: $nmfe")
            ""
        }
    }

    /** This object, for callers that reach the helpers through an instance. */
    @JvmStatic
    val instance: DeviceInfo
        get() = this

    /**
     * HTML文字列をSpannedに変換する（Android N以上はFROM_HTML_MODE_LEGACY）
     */
    @JvmStatic
    fun fromHtml(html: String?): Spanned {
        val source = html ?: ""
        // A null input is treated as "". From Android N onward the legacy mode flag is passed
        // explicitly, and older releases use the one-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
    }

    @JvmStatic
    fun formatHtml(html: String?): Spanned = fromHtml(html)
}
