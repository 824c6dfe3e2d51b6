package app.http.callbacks

import android.content.Context
import app.util.DomainUrls
import org.json.JSONObject

/**
 * Favourite and follow requests, whose answers the handlers in app.fragment read
 * (FavoriteOnProgramCallback, FavoriteOnVideoCallback, FavoriteOffCallback): keys
 * play_favorite_on/off [programId], play_video_favorite_on/off [programVideoId] and
 * artist_follow_on/off [artistId], each with an empty JSON body.
 */
class FavoriteClient(context: Context) : ApiClient(context) {

    fun favoriteProgram(programId: Long, on: Boolean, callback: ApiResponseCallback) {
        send(if (on) "play_favorite_on" else "play_favorite_off", programId, callback)
    }

    fun favoriteVideoProgram(programVideoId: Long, on: Boolean, callback: ApiResponseCallback) {
        send(if (on) "play_video_favorite_on" else "play_video_favorite_off", programVideoId, callback)
    }

    fun followArtist(artistId: Long, on: Boolean, callback: ApiResponseCallback) {
        send(if (on) "artist_follow_on" else "artist_follow_off", artistId, callback)
    }

    private fun send(key: String, id: Long, callback: ApiResponseCallback) {
        postJsonObjectAsync(DomainUrls.buildApiUrl(context, key, id.toString()), JSONObject(), callback)
    }
}
