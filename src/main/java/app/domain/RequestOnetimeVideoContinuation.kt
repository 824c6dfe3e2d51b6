/*
 * Requests a one-time video for the video and product ids fixed at construction, then rewraps the
 * repository's Result. On success the data is cast to JSONObject and parsed into an OnetimeVideo.
 * On error a new Error is built that keeps the original exception, error type and error code.
 */
package app.domain

import com.ixvano.android.dhits.data.OnetimeVideo
import org.json.JSONObject

class RequestOnetimeVideoContinuation(
    private val videoUseCase: VideoUseCase,
    private val videoId: Long,
    private val productId: Long
) {
    suspend operator fun invoke(): com.ixvano.android.dhits.data.Result<OnetimeVideo> {
        return when (val result = videoUseCase.videoRepository.requestOnetimeVideo(videoId, productId)) {
            is com.ixvano.android.dhits.data.Result.Success ->
                com.ixvano.android.dhits.data.Result.Success(OnetimeVideo(result.data as JSONObject))
            is com.ixvano.android.dhits.data.Result.Error ->
                com.ixvano.android.dhits.data.Result.Error(
                    result.exception,
                    result.errorType,
                    result.errorCode
                )
        }
    }
}
