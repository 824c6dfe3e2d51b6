/*
 * Wraps a set of search endpoints: each call creates a fresh ContextApiClient, resolves an
 * endpoint URL from a fixed key through DomainUrls.apiUrl, builds a JSON body of optional fields,
 * and converts the response with toResult. Most methods post the body as JSON, even when it is
 * empty. requestArtist is the one exception, switching to GET when it has no fields. No state is
 * kept between calls besides the Context, so the methods can be called in any order.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.http.callbacks.ContextApiClient
import com.ixvano.android.dhits.data.Result
import org.json.JSONObject
import app.http.results.toResult
import app.util.DomainUrls
import app.util.Logger

class SearchApiRepository(
    private val context: android.content.Context
) {
    /**
     * 自由検索 検索[keyword]
     */
    suspend fun requestFreeWord(keyword: String?): Result<JSONObject?> {
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_freeword")

        // If keyword is null, org.json's put removes the key instead of storing null, so the body
        // becomes {} and the server sees no keyword field at all.
        val body = JSONObject().apply {
            try {
                put("keyword", keyword)
            } catch (e: Exception) {
                Logger.e { "ERROR JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }
    /*
    ●アーティストを検索
    offset: 検索結果の開始位置（0 の場合は送らない）
    sort : 並び順（1 の場合は送らない）
    gen : ジャンル ID（0 以下の場合は送らない）
    パラメータが一つもなければ GET で取得する
     */
    suspend fun requestArtist(
        offset: Int,
        sort:Int,
        gen:Int
    ): Result<JSONObject?> {

        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_artists")
        // Each field is added only when it differs from its default. For example, offset=20,
        // sort=1, gen=3 gives {"offset":20,"genre":3}, because sortType is dropped as the default
        // 1.
        val body = JSONObject().apply {
            try {
                if(offset != 0) put("offset", offset)
                if(sort != 1) put("sortType", sort) // 1 はデフォルトなので送らない
                if(gen > 0) put("genre",gen)
            } catch (e: Exception) {
                Logger.e { "requestArtist : JSON ${e.message}" }
            }
        }
        // When every argument is at its default (offset 0, sort 1, gen ≤ 0), the body has length 0
        // and the request goes out as a GET with no body. Any added field switches it to a JSON
        // POST to the same endpoint key.
        val task = if (body.length() == 0) { //memo:他と違いGET
            // The URL is resolved again here from client.context, with the same "search_artists"
            // key used for url above.
            client.getSync("${DomainUrls.apiUrl(client.context, "search_artists")}")
        } else {
            client.postJsonSync(url,body)
        }
        return task.toResult()
    }


    /*
    sceneId : シーン ID（任意）
    offset: 検索結果の開始位置
     */
    suspend fun requestBgm(sceneId:Int,offset:Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_bgm")
        val body = JSONObject().apply {
            try {
                // A sceneId of 0 or less is left out, but offset is always sent, including 0,
                // unlike requestPickups and requestNewRelease.
                if(sceneId > 0) put("sceneId",sceneId)
                put("offset", offset)
            } catch (e: Exception) {
                Logger.e { "requestBgm : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    suspend fun requestRecommendArtist():Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_recommend_artists")
        // The body stays empty, so the POST carries {} as its payload.
        val body = JSONObject().apply {}
        return client.postJsonSync(url, body).toResult()
    }

    /*
    offset: 検索結果の開始位置（0 の場合は送らない）
     */
    suspend fun requestPickups(offset: Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_pickups")
        val body = JSONObject().apply {
            try {
                // An offset of 0 is omitted, so a first-page request posts {}.
                if(offset != 0) put("offset",offset)
            } catch (e: Exception) {
                Logger.e { "requestReccomend : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    suspend fun requestRecommend():Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_recommends")
        val body = JSONObject().apply {
        }
        return client.postJsonSync(url, body).toResult()
    }

    suspend fun requestProgramRanking():Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_program_ranking")
        val body = JSONObject().apply {
        }
        return client.postJsonSync(url, body).toResult()
    }

    /*
    ●新着リリースを検索
    offset：検索結果の開始位置（0 の場合は送らない）
     */
    suspend fun requestNewRelease(offset: Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_new_releases")
        val body = JSONObject().apply {
            try {
                if(offset!=0) put("offset",offset)
            } catch (e: Exception) {
                Logger.e { "requestNewRelease : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    /*
    ●動画を検索
    offset: 検索結果の開始位置
     */
    suspend fun requestMusicVideos(offset: Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_videos")
        val body = JSONObject().apply {
            try {
                // Here offset is sent unconditionally, so 0 appears as {"offset":0}.
                put("offset",offset)
            } catch (e: Exception) {
                Logger.e { "requestNewRelease : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    suspend fun requestMyHitsRanking():Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_my_hits_ranking")
        val body = JSONObject().apply {
        }
        return client.postJsonSync(url, body).toResult()
    }

    /*
    ●メモリーを検索
    year：年
    month：月
    どちらかが 0 以下の場合は両方とも送らない
     */
    suspend fun requestMemory(year:Int,month:Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_memories")
        val body = JSONObject().apply {
            try {
                // Year and month are sent together or not at all. For example, year=0, month=5
                // fails the check and gives {}, and so does any positive year with month 0.
                if(year > 0 && month >0) {
                    put("year",year)
                    put("month",month)
                }
            } catch (e: Exception) {
                Logger.e { "requestMemory : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    /*
    ●フリーワードで動画番組を検索
    keyword ... 検索キーワード
    offset ...検索結果の開始位置
     */
    suspend fun requestFreeWordVideoPrograms(keyword:String?,offset: Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_freeword_programs_video")
        val body = JSONObject().apply {
            try {
                // As in requestFreeWord, a null keyword drops the key, leaving only offset in the
                // body.
                put("keyword",keyword)
                put("offset",offset)
            } catch (e: Exception) {
                Logger.e { "requestFreeWordVideoPrograms : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    /*
    ●世代で検索
    gen ... 世代 ID（0 以下の場合は送らない）
    offset ...検索結果の開始位置
     */
    suspend fun requestGeneration(gen:Int,offset: Int):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_generations")
        val body = JSONObject().apply {
            try {
                // The generation is sent under the key generationId, and only when gen is
                // positive. Offset is always included.
                if(gen > 0) put("generationId",gen)
                put("offset",offset)
            } catch (e: Exception) {
                Logger.e { "requestFreeWordVideoPrograms : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }

    /*
    キーワードのサジェストを取得
     */
    suspend fun requestSuggest(word:String?):Result<JSONObject?>{
        val client = ContextApiClient(context)
        val url = DomainUrls.apiUrl(context, "search_suggests")
        val body = JSONObject().apply {
            try {
                // The parameter named word is sent under the key keyword. A null word drops the
                // key, so the body is {}.
                put("keyword",word)
            } catch (e: Exception) {
                Logger.e { "requestSuggest : JSON ${e.message}" }
            }
        }
        return client.postJsonSync(url, body).toResult()
    }
}
