package app.util

/**
 * Builds API URLs from a client's base URL (`https://{api_domain_product}`) and a key, with the
 * path scheme of NetworkUtils.buildPath.
 */
object UrlBuilder {

    @JvmStatic
    fun build(baseUrl: String, key: String?, parts: Array<out String?>?): String {
        return DomainUrls.buildApiUrl(baseUrl, key, parts)
    }
}
