/*
 * Chooses between the cached generation programItems and a new load. Fresh, non-empty items are
 * pushed to analyzeResultLiveData unless forceRefresh is set. Otherwise JSON from
 * loadJson(fetchLimit) is fetched on Dispatchers.IO and analysed. When that returns null,
 * loadPrograms(true) is called instead.
 */
package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class GenerationRequestJson(
    private val model: GenerationViewModel,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke() {
        val isExpire = model.searchUseCase.isRefreshNeeded(model.refreshLimit)
        // isExpire is computed first because analyzeJson also receives it on the loading path.
        if (model.programItems.isNotEmpty() && !isExpire) {
            if (!forceRefresh) {
                val data = GenerationViewModel.AnalyzeJsonData(
                    false, false, JSONObject(), false,
                    model.programItems
                )
                model.analyzeResultLiveData.value = data
            }
            return
        }


        val json = withContext(Dispatchers.IO) {
            model.searchUseCase.loadJson(model.fetchLimit)

        }
        if (json != null) {
            try {
                model.analyzeJson(true, false, json, isExpire)
            } catch (e: JSONException) {
                // On a JSONException only isLoading is reset, so nothing new reaches the LiveData.
                model.isLoading = false
            }

        } else {
            model.loadPrograms(true)
        }
    }


}
