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
     * Adds Basic credentials for URLs that matchDomain recognises. Otherwise, or when credentials
     * were already sent and rejected, null is returned.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.request.header("Authorization") != null) return null
        val url = task.url ?: throw IllegalStateException()
        val domain = DomainUrls.matchDomain(thread.context, url) ?: return null

        // NO_WRAP keeps the header value on one line. The standard alphabet uses '+' and '/'.
        val authorization = Base64.encodeToString(
            "${domain.first}:${domain.second}".toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )

        return response.request.newBuilder()
            .header("Authorization", "Basic $authorization")
            .build()
    }
}
