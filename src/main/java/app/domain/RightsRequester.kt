/*
 * Requests rights from the cloud rights API and rewraps the result as a Result of Any. Success
 * carries over its data, and error carries over its exception, type and code.
 */
package app.domain

import com.ixvano.android.dhits.data.Result

class RightsRequester(private val useCase: CloudRightsUseCase) {
    suspend operator fun invoke(): Result<*> {
        val result = useCase.cloudRightsApiRepository.requestRights()
        return when (result) {
            is Result.Success -> Result.Success<Any>(result.data)
            is Result.Error -> Result.Error<Any>(result.exception, result.errorType, result.errorCode)
        }
    }
}
