package app.download

import android.util.Base64
import app.util.DomainUrls
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class DownloadAuthenticator(
    val task: DownloadThread.DownloadTask,
    val thread: DownloadThread
) : Authenticator {

    /**
     * Adds Basic credentials for URLs that matchDomain recognises. Otherwise the original request
     * is returned unchanged instead of null.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        val url = task.url ?: throw IllegalStateException()
        val domain = DomainUrls.matchDomain(thread.context, url) ?: return response.request

        // NO_WRAP keeps the header value on one line. URL_SAFE uses '-' and '_' instead of '+' and
        // '/'.
        val authorization = Base64.encodeToString(
            "${domain.first}:${domain.second}".toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP or Base64.URL_SAFE
        )

        return response.request.newBuilder()
            .header("Authorization", "Basic $authorization")
            .build()
    }
}
