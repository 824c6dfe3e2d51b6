/*
 * Merges newly loaded search results into a tab's stored search data and saves it. The stored JSON
 * is read on IO, and the incoming items under programList or programVideoList are appended to the
 * matching array. The position is then updated, the merged data is written back on IO, and
 * searchDataUpdated is signalled.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object SearchAddJsonCoroutine {
    @JvmStatic
    suspend fun addJson(
        isProgramList: Boolean,
        json: JSONObject,
        viewModel: SearchDefaultViewModel,
        position: Int,
        tabIndex: Int
    ) {
        withContext(Dispatchers.IO) {
            viewModel.searchDefaultUseCase.findSearchData(tabIndex)
        }.let { res ->
            if (res == null) {
                // With no stored data, the position update, the save and the signal are all
                // skipped.
                return
            }
            // If either object lacks the key, getJSONArray throws before anything is appended, so
            // res is saved unchanged.
            try {
                val objectKey = if (isProgramList) { "programList" } else { "programVideoList" }
                val innerArray = res.getJSONArray(objectKey)
                val array = json.getJSONArray(objectKey)
                // append the newly loaded items to the stored search data
                for (index in 0 until array.length()) {
                    // put changes res in place, so the later save stores the merged array: for
                    // example, 20 stored items plus 10 new ones gives 30.
                    innerArray.put(array.get(index))
                }
            } catch (e: JSONException) {
                // the stored search data is saved as it is
            }
            SearchDefaultViewModel.updatePosition(viewModel, position)
            withContext(Dispatchers.IO) {
                viewModel.searchDefaultUseCase.searchRepository.updateSearchData(tabIndex, res)
            }
            viewModel.searchDataUpdated.setValue(Unit)
        }
    }
}
