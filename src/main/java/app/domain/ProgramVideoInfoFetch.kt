/*
 * fetch requests program video info for programId and videoKey and re-wraps the answer: Success
 * becomes a new Success with the same data, Error a new Error keeping exception, errorType and
 * errorCode.
 */
package app.domain

import com.ixvano.android.dhits.data.Result

class ProgramVideoInfoFetch(
    private val useCase: VideoUseCase,
    private val programId: Long,
    private val videoKey: String
) {
    suspend fun fetch() = when (val response =
        useCase.videoRepository.requestProgramVideoInfo(programId, videoKey)) {
        is Result.Success -> Result.Success(response.data)
        is Result.Error -> Result.Error(
            response.exception,
            errorType = response.errorType,
            errorCode = response.errorCode
        )
    }
}
