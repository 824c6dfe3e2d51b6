/*
 * Sends requests to five server API methods, each identified only by a fixed method name. Every
 * suspend method builds the URL with DomainUrls.apiUrl, posts an empty JSON body through
 * ApiClient.postJsonSync and turns the response into a Result of JSONObject. The methods differ
 * only in the method name, so adding another endpoint means copying the same four steps.
 */
package com.ixvano.android.dhits.data.repository

import app.http.callbacks.ApiClient
import android.content.Context
import com.ixvano.android.dhits.data.Result
import org.json.JSONObject
import app.http.results.toResult
import app.util.DomainUrls

/**
 * Only the Context is kept; each request builds its own ApiClient, so calls share no client or
 * request state.
 */
class PlayApiRepository(private val context: Context) {

    /**
     * The request body stays empty, so the server can tell these calls apart only by the method
     * name in the URL.
     */
    suspend fun requestFavorites(): Result<JSONObject> {
        val client = ApiClient(context = context)
        val json = JSONObject()
        val method = "play_favorites"
        val apiUrl = DomainUrls.apiUrl(context, method)
        return client.postJsonSync(apiUrl, json).toResult()
    }

    suspend fun requestMusicHistories(): Result<JSONObject> {
        val client = ApiClient(context = context)
        val json = JSONObject()
        val method = "play_music_histories"
        val apiUrl = DomainUrls.apiUrl(context, method)
        return client.postJsonSync(apiUrl, json).toResult()
    }

    suspend fun requestProgramHistories(): Result<JSONObject> {
        val client = ApiClient(context = context)
        val json = JSONObject()
        val method = "play_program_histories"
        val apiUrl = DomainUrls.apiUrl(context, method)
        return client.postJsonSync(apiUrl, json).toResult()
    }

    suspend fun requestProgramVideoHistories(): Result<JSONObject> {
        val client = ApiClient(context = context)
        val json = JSONObject()
        val method = "play_program_video_histories"
        val apiUrl = DomainUrls.apiUrl(context, method)
        return client.postJsonSync(apiUrl, json).toResult()
    }

    suspend fun requestVideoFavorites(): Result<JSONObject> {
        val client = ApiClient(context = context)
        val json = JSONObject()
        val method = "play_video_favorites"
        val apiUrl = DomainUrls.apiUrl(context, method)
        return client.postJsonSync(apiUrl, json).toResult()
    }

}
