/*
 * Loads JSON for MyHitsRankingViewModel. When adapterItems is empty or isUpdateRequired returns
 * true, loadJson runs on the IO dispatcher and analyzeJson handles the result; if loadJson returns
 * null, requestRanking runs instead. Otherwise, when enableFetch is false, the current state is
 * published again through mutableResult.
 */
package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

suspend fun MyHitsRankingViewModel.requestJson(enableFetch: Boolean) {
    val isRefreshCache = searchUseCase.isUpdateRequired(musicItemType)
    if (adapterItems.isEmpty() || isRefreshCache) {
        // The JSON is read on the IO dispatcher and handled on the caller's context
        val res = withContext(Dispatchers.IO) {
            searchUseCase.loadJson(summaryItemType)
        }
        if (res != null) {
            try {
                analyzeJson(true, false, res, isRefreshCache)
            } catch (e: JSONException) {
                // A parse failure only clears loading, and nothing is published.
                loading = false
            }
        } else {
            requestRanking()
        }
    } else if (!enableFetch) {
        // A copy of adapterItems is sent, with summaryText placed under the "summaryText" key.
        mutableResult.value = MyHitsRankingViewModel.AnalyzeJsonData(
            false,
            false,
            JSONObject().put("summaryText", summaryText),
            false,
            adapterItems.toMutableList()
        )
    }
}
