/*
 * Fetches program video info on the IO dispatcher. Back on the calling context, it either routes
 * the error code to an event or rebuilds videoList from the answer, with video items first and
 * artist items after, then fires a load event.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * ビデオプログラム取得リクエストのサスペンド関数
 */
internal suspend fun VideoProgramPageViewModel.requestProgramVideoInfoJob(
    programId: Long,
    key: String?
) {
    val response = withContext(Dispatchers.IO) {
        videoUseCase.videoRepository.requestProgramVideoInfo(programId, key)
    }
    when (response) {
        is Result.Error -> {
            // RESULT_ERROR is reported as a load failure; every other error type goes to the API
            // error event.
            if (response.errorType == Result.ErrorType.RESULT_ERROR) {
                mutableLoadFailedEvent.value = response.errorCode
            } else {
                mutableApiErrorEvent.value = response.errorCode
            }
        }
        is Result.Success -> {
            // A payload that is not a JSONObject returns early, leaving videoList and both events
            // untouched.
            val result = response.data as? JSONObject ?: return
            currentVideo = VideoProgramInfo(result)
            // The list is built again from this answer.
            videoList.clear()
            val playlist = currentVideo?.videoList
            for (i in playlist.orEmpty()) {
                val item = AdapterItem(294)
                item["video"] = i
                videoList.add(item)
            }

            val artistArray = currentVideo?.artistList
            if (artistArray != null) {
                for (i in 0 until artistArray.length()) {
                    // Null entries in the artist array are skipped.
                    val artist = artistArray.optJSONObject(i) ?: continue
                    // Each artist is wrapped in an AdapterItem(286) under the key "artist".
                    videoList.add(AdapterItem(286).apply { put("artist", Artist(artist)) })
                }
            }
            // Fired even when both lists came back empty.
            mutableLoadEvent.value = Unit
        }
    }
}
