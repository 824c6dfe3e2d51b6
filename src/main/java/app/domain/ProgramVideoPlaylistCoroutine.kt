/*
 * Fetches the video playlist for a program and category and wraps successful JSON in a
 * VideoProgram. The cast throws if the data is not a JSONObject, and errors keep their fields.
 */
package app.domain

import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.VideoProgram
import org.json.JSONObject

class ProgramVideoPlaylistCoroutine(
    private val useCase: VideoUseCase,
    private val programId: Long,
    private val category: String
) {
    suspend fun request(): Result<VideoProgram> =
        when (val result =
            useCase.videoRepository.requestProgramVideoPlaylist(programId, category)) {
            is Result.Success -> Result.Success(VideoProgram(result.data as JSONObject))
            is Result.Error -> Result.Error(result.exception, result.errorType, result.errorCode)
        }
}
