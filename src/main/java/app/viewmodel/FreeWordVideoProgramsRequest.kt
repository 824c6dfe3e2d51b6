/*
 * Runs a free-word video search on the IO dispatcher, turns the JSON reply into adapter items and
 * posts them with the reload flag through itemsState. hasMore follows the reply's next-id field.
 * When nothing parsed and the view model holds no items yet, a single empty-message item is posted
 * instead. Errors write the error code into one of two counters and clear isLoading.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.searchFreeWordVideosCoroutine
import com.ixvano.android.dhits.ui.viewmodel.createVideoProgramItem
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Result.ErrorType
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

suspend fun VideoProgramViewModel.freeWordVideoProgramsRequest(
    word: String,
    index: Int,
    isReload: Boolean
) {
    val result = withContext(Dispatchers.IO) {
        searchUseCase.searchFreeWordVideosCoroutine(word, index)
    }
    when (result) {
        is Result.Success<*> -> {
            var next = false
            val body = result.data as? JSONObject ?: JSONObject()
            // optLong returns 0 for a missing key, so an absent nextProgramVideoId still counts as
            // more pages (0 >= 0); only a negative id such as -1 ends paging.
            if (body.optLong("nextProgramVideoId") >= 0) {
                next = true
            }
            hasMore = next
            val array = body.optJSONArray("programVideoList")
            val list = ArrayList<AdapterItem>()
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    try {
                        val item = array.getJSONObject(i)
                        list.add(searchUseCase.createVideoProgramItem(item))
                    } catch (e: JSONException) {
                        // entries that fail to parse are skipped
                    }
                }
            }
            // The placeholder appears only when nothing is shown at all, so an empty later page
            // leaves existing rows alone; hasMore is forced off so no further page is requested.
            if (list.isEmpty() && items.isEmpty()) {
                val empty = AdapterItem(297)
                empty["message"] = repository.getString(R.string.empty_common)
                list.add(empty)
                hasMore = false
            }
            itemsState.postValue(Pair(list, isReload))
        }
        is Result.Error<*> -> {
            // RESULT_ERROR goes to totalCount and every other error type to pageIndex.
            val error =
                if (result.errorType == ErrorType.RESULT_ERROR) totalCount else pageIndex
            error.value = result.errorCode
            isLoading = false
        }
    }
}
