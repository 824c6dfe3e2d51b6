package app.domain

import org.json.JSONObject

class PreserveDiffContinuation(
    private val myHitsUseCase: MyHitsUseCase,
    private val preserveJson: JSONObject)
{

    /**
     * Exceptions from preserveDiff are caught here, so callers never see a failure.
     */
    suspend operator fun invoke() {
        try {
            myHitsUseCase.myHitsRepository.preserveDiff(preserveJson)
        } catch (e: Exception) {
            // dropped: the next sync writes the list again
        }
    }
}
