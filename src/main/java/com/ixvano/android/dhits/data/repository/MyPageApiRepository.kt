package com.ixvano.android.dhits.data.repository

import android.content.Context

import com.ixvano.android.dhits.data.Result

import app.http.callbacks.ContextApiClient

import app.http.results.toResult

import app.util.DomainUrls

import org.json.JSONObject

/**
 * Requests my page data from the API: the followed artists, and the music history for a given
 * period. Each call posts a JSON body through a new ContextApiClient to a URL that DomainUrls
 * builds from an endpoint name. The outcome of the synchronous call is then converted to a Result
 * of JSONObject.
 */
class MyPageApiRepository(private val context: Context) {

    suspend fun requestFollowArtists(): Result<JSONObject> {
        val apiClient = ContextApiClient(context)
        // The follow-artists request sends an empty JSON object as its body.
        val params = JSONObject()
        val url = DomainUrls.apiUrl(context, "my_page_follow_artists")
        val result = apiClient.postJsonSync(url, params)
        return result.toResult()
    }

    suspend fun requestMusicHistories(period: Int): Result<JSONObject> {
        val apiClient = ContextApiClient(context)
        val params = JSONObject()
        try {
            params.put("period", period)
        } catch (e: Exception) {
            // the request is sent without the period
        }
        val url = DomainUrls.apiUrl(apiClient.context, "my_page_music_histories")
        val result = apiClient.postJsonSync(url, params)
        return result.toResult()
    }
}
