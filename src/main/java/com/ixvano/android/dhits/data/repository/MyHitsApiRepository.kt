/*
 * Calls the My Hits API through a new MyHitsClient per request, building each URL from a key with
 * DomainUrls.apiUrl. The banner, order and POST musics calls send a JSON body and convert the
 * client's result with toResult. The GET overload of requestMusicsSync returns the raw
 * ApiClient.RequestResult instead.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.data.Result
import app.http.callbacks.ApiClient
import app.http.callbacks.MyHitsClient
import app.http.results.toResult
import app.util.DomainUrls
import org.json.JSONArray
import org.json.JSONObject
import app.util.Logger

class MyHitsApiRepository(private val context: Context) {
    suspend fun requestBanner(): Result<JSONObject> {
        val client = MyHitsClient(context)
        val url = DomainUrls.apiUrl(context, "myhits_banner")
        val result = client.postJsonSync(url, JSONObject())
        return result.toResult()
    }

    suspend fun requestOrderAsync(musicList: List<Pair<Long?, Boolean>>?): Result<JSONObject> {
        val client = MyHitsClient(context)
        val json = JSONObject()
        // A null or empty list sends an empty JSON object with no musicList key. For example,
        // [(12, true), (null, false)] becomes musicList [{myhitsId:12, isDisplay:1},
        // {isDisplay:0}], since putting null removes the key.
        if (!musicList.isNullOrEmpty()) {
            try {
                val musics = JSONArray()
                for (mp in musicList) {
                    val m = JSONObject()
                    m.put("myhitsId", mp.first)
                    m.put("isDisplay", if (mp.second) 1 else 0)
                    musics.put(m)
                }
                json.put("musicList", musics)
            } catch (e: Exception) {
                // The exception is not rethrown, so the request is still sent with whatever json
                // holds at that point.
                Logger.level
            }
        }
        val url = DomainUrls.apiUrl(client.context, "myhits_order")
        val result = client.postJsonSync(url, json)
        return result.toResult()
    }

    suspend fun requestMusicsSync(): ApiClient.RequestResult {
        val client = MyHitsClient(context)
        val url = DomainUrls.apiUrl(client.context, "myhits_musics")
        return client.getSync(url)
    }

    suspend fun requestMusicsSync(body: JSONObject?): Result<JSONObject> {
        val client = MyHitsClient(context)
        val url = DomainUrls.apiUrl(client.context, "myhits_musics")
        // A null body is sent as an empty JSON object.
        val result = client.postJsonSync(url, body ?: JSONObject())
        return result.toResult()
    }
}
