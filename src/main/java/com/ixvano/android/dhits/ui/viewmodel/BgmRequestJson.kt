/*
 * Republishes the cached BGM programItems while isRefreshNeeded(pageLimit) reports them fresh, and
 * otherwise loads JSON sized by pageSize off the main thread for analyzeJson. A null load falls
 * back to requestPrograms(true). With forceRefresh set and a fresh cache, invoke returns without
 * publishing or loading anything.
 */
package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class BgmRequestJson(
    private val model: BgmViewModel,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke() {
        val isExpire: Boolean =
            model.searchUseCase.isRefreshNeeded(model.pageLimit)
        if (model.programItems.isNotEmpty() && !isExpire) {
            if (!forceRefresh) {
                val data = BgmViewModel.AnalyzeJsonData(
                    false, false, JSONObject(), false,
                    model.programItems
                )
                // The empty JSONObject and false flags mark this as a replay of cached rows rather
                // than a new response.
                model.analyzedResult.value = data
            }
            return
        }
        val json = withContext(Dispatchers.IO){
            model.searchUseCase.loadJson(model.pageSize)
        }
        if (json != null) {
            try {
                model.analyzeJson(true, false, json, isExpire)
            } catch (e: JSONException) {
                // Clearing the flag lets a later request start after a malformed response.
                model.isRequesting = false
            }
        } else {
            model.requestPrograms(true)
        }
    }

}
