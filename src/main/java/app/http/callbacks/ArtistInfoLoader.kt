package app.http.callbacks

import android.content.Context
import android.text.TextUtils
import app.util.DomainUrls
import org.json.JSONObject

/**
 * Client for the artist pages: the artist's info (key artist_info) and the lists the artist tabs
 * post to.
 */
class ArtistInfoLoader(context: Context) : ApiClient(context) {

    /**
     * Posts an empty JSON object to artist_info for artistId; a non-empty query is appended to the
     * URL as it is, so it carries its own separator.
     */
    fun fetchArtistInfo(artistId: Long, query: String?, callback: ApiResponseCallback) {
        var url = DomainUrls.buildApiUrl(context, "artist_info", artistId.toString())
        if (!TextUtils.isEmpty(query)) {
            url += query
        }
        postJsonObjectAsync(url, JSONObject(), callback)
    }

    fun postJson(url: String, json: JSONObject, callback: ApiResponseCallback) {
        postJsonObjectAsync(url, json, callback)
    }

    fun postJson(url: String, json: JSONObject): RequestResult {
        return postJsonSync(url, json)
    }
}
