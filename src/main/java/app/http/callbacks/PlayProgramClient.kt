package app.http.callbacks

import android.content.Context
import android.text.TextUtils
import app.util.DomainUrls
import org.json.JSONObject

/**
 * The play request: asks the server for a program's PlayingTask (key play_program [programId]:
 * programId, programTitle, maxBuffering, isFavorite, isTrial, resumeInfo, musicList). The answer
 * goes to callback, usually player.ResumeRequestCallback through ResumeRequestCallbackWrapper.
 */
class PlayProgramClient(context: Context) : ApiClient(context) {

    fun requestPlayProgram(programId: Long, referer: String?, callback: ApiResponseCallback) {
        if (!TextUtils.isEmpty(referer)) {
            putHeader("Referer", referer!!)
        }
        postJsonObjectAsync(
            DomainUrls.buildApiUrl(context, "play_program", programId.toString()),
            JSONObject(),
            callback
        )
    }
}
