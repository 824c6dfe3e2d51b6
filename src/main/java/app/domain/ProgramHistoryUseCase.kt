/*
 * Loads program and program-video histories from the play API and turns each JSON entry into an
 * adapter item through the history repository. Each fetch makes the network call on
 * Dispatchers.IO, then builds the list on the calling dispatcher. Errors pass through with their
 * exception, type and code.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.repository.PlayApiRepository
import com.ixvano.android.dhits.data.repository.ProgramHistoryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ProgramHistoryUseCase(val playApiRepository: PlayApiRepository,
    val programHistoryRepository: ProgramHistoryRepository) {

    val repository: ProgramHistoryRepository get() = programHistoryRepository

    /**
     * On success the data must be a JSONObject or the cast throws. A missing programList yields an
     * empty success list. Three objects in it yield three items in the same order.
     */
    suspend fun fetchProgramHistoryList(): Result<List<AdapterItem>> =
        when (val result = withContext(Dispatchers.IO) {
            playApiRepository.requestProgramHistories()
        }) {
            is Result.Success -> {
                Result.Success(with(ArrayList<AdapterItem>()) {
                    (result.data as JSONObject).optJSONArray("programList")?.let {
                        for (i in 0 until it.length()) {
                            val json = it.getJSONObject(i)
                            add(programHistoryRepository.makeProgram(json))
                        }
                    }
                    this
                })
            }
            is Result.Error -> Result.Error(result.exception, result.errorType, result.errorCode)
        }

    /**
     * Works like fetchProgramHistoryList but reads programVideoList and builds each item with
     * makeVideoProgram.
     */
    suspend fun fetchProgramVideoHistoryList(): Result<List<AdapterItem>> =
        when (val result = withContext(Dispatchers.IO) {
            playApiRepository.requestProgramVideoHistories()
        }) {
            is Result.Success -> {
                Result.Success(with(ArrayList<AdapterItem>()) {
                    (result.data as JSONObject).optJSONArray("programVideoList")?.let {
                        for (i in 0 until it.length()) {
                            val json = it.getJSONObject(i)
                            add(programHistoryRepository.makeVideoProgram(json))
                        }
                    }
                    this
                })
            }
            is Result.Error -> Result.Error(result.exception, result.errorType, result.errorCode)
        }
}
