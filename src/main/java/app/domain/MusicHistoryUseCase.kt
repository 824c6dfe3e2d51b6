/*
 * Fetches the music history on the IO dispatcher and turns a successful JSON response into adapter
 * items, one for each entry of its musicList array that parses, each holding a Music under the key
 * "music". An error result is passed on as a new Error carrying the same exception, type and code.
 */
package app.domain

import androidx.compose.runtime.internal.StabilityInferred
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.repository.PlayApiRepository
import com.ixvano.android.dhits.data.repository.TrialPlayerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

@StabilityInferred(parameters = 0)
class MusicHistoryUseCase(
    private val playApiRepository: PlayApiRepository,
    private val trialPlayerRepository: TrialPlayerRepository
) {
    suspend fun fetchMusicHistory(): com.ixvano.android.dhits.data.Result<List<AdapterItem>> {
        return when (val result =
            withContext(Dispatchers.IO) { playApiRepository.requestMusicHistories() }) {
            is Result.Success -> {
                val response = result.data
                val musicHits = ArrayList<AdapterItem>()
                val optJSONArray = response.optJSONArray("musicList")
                // A missing musicList, or one that is not an array, gives a Success with an empty
                // list rather than an error.
                if (optJSONArray != null) {
                    for (i in 0 until optJSONArray.length()) {
                        try {
                            val jSONObject = optJSONArray.getJSONObject(i)
                            val hashMap = AdapterItem(287)
                            hashMap.put("music", Music(jSONObject))
                            musicHits.add(hashMap)
                        } catch (e: JSONException) {
                            // entries that fail to parse are skipped
                        }
                    }
                }
                // For example, three entries where one fails to parse give a Success holding two
                // items.
                Result.Success(musicHits)
            }

            is com.ixvano.android.dhits.data.Result.Error ->
                com.ixvano.android.dhits.data.Result.Error(result.exception, result.errorType, result.errorCode)
        }
    }
}
