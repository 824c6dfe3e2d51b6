package app.util

import android.content.Context
import android.text.TextUtils
import androidx.core.util.Pair
import com.ixvano.android.dhits.R

/**
 * ドメインURLユーティリティ
 *
 * strings.xml のドメイン設定から URL を構築する。
 */
object DomainUrls {

    /**
     * API URL を構築する
     *
     * 構造: `https://{api_domain_product}` + NetworkUtils.buildPath の結果
     *
     * @param context Context
     * @param path    API パス
     */
    @JvmStatic
    fun apiUrl(context: Context, path: String?): String {
        return buildApiUrl(context, path, null as Array<String>?)
    }

    /**
     * API URL を構築する
     *
     * 構造: `https://{api_domain_product}` + NetworkUtils.buildPath の結果
     *
     * @param context Context
     * @param path    API パス
     * @param parts   NetworkUtils.buildPath に渡す値
     */
    @JvmStatic
    fun buildApiUrl(context: Context, path: String?, parts: Array<out String?>?): String {
        val domain = context.getString(R.string.api_domain_product)
        return "https://" + domain + NetworkUtils.buildPath(context, path, parts)
    }

    @JvmStatic
    @JvmName("buildApiUrlOf")
    fun buildApiUrl(context: Context, key: String?, vararg parts: String?): String {
        return buildApiUrl(context, key, parts)
    }

    /** baseUrl is ApiClient.getBaseUrl(): `https://{api_domain_product}`. */
    @JvmStatic
    fun buildApiUrl(baseUrl: String, key: String?, parts: Array<out String?>?): String {
        return baseUrl + NetworkUtils.buildPath(null, key, parts)
    }

    @JvmStatic
    fun buildUrl(baseUrl: String, key: String?): String {
        return buildApiUrl(baseUrl, key, null)
    }

    @JvmStatic
    fun getUrl(context: Context, key: String?, vararg parts: String?): String {
        return buildApiUrl(context, key, parts)
    }

    /**
     * Web URL を構築する
     *
     * 構造: `https://{web_domain_product}` + NetworkUtils.buildPath の結果
     *
     * @param context Context
     * @param path    Web パス
     */
    @JvmStatic
    fun buildWebUrl(context: Context, path: String?): String {
        val domain = context.getString(R.string.web_domain_product)
        return "https://" + domain + NetworkUtils.buildPath(context, path, null)
    }

    @JvmStatic
    fun pageUrl(context: Context, key: String?): String {
        return buildWebUrl(context, key)
    }

    /**
     * 共有リンク URL を構築する
     *
     * 構造: `https://{web_domain_product}{path}`
     *
     * @param context Context
     * @param path    共有パス
     */
    @JvmStatic
    fun buildWebUrlWithPath(context: Context, path: String): String {
        val domain = context.getString(R.string.web_domain_product)
        // Unlike buildWebUrl, path skips buildPath and is appended right after the domain, so it
        // needs its own leading slash.
        return "https://$domain$path"
    }

    /**
     * Returns the value for the first key that url starts with, or null for an empty url or no
     * match. HashMap order is unspecified, so overlapping prefixes have no fixed winner.
     */
    @JvmStatic
    fun matchDomain(context: Context, url: String): Pair<String, String>? {
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val domainMap = HashMap<String, Pair<String, String>>()

        for ((domain, msgTitle) in domainMap) {
            if (url.startsWith(domain)) {
                return msgTitle
            }
        }

        return null
    }
}
