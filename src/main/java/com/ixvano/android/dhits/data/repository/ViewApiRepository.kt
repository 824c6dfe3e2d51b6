package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.http.callbacks.ApiClient
import app.http.callbacks.NoOpCallback
import app.util.DomainUrls

/**
 * Data layer wrapper for [ApiClient]; sends the view scroll request.
 */
class ViewApiRepository(private val context: Context) {
    /**
     * The request runs asynchronously and its result is dropped. The Referer
     * header is set before the call on every request.
     */
    fun requestScroll(referer: String) {
        val client = ApiClient(context)
        val apiClient: ApiClient = client
        apiClient.putHeader("Referer", referer)
        val url = DomainUrls.buildUrl(apiClient.getBaseUrl(), "view_scroll")
        client.getAsync(url, NoOpCallback())
    }
}
