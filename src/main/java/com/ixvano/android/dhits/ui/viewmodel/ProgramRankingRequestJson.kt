package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads JSON for ProgramRankingViewModel. When programItems is empty or isUpdateRequired returns
 * true, loadJson runs on the IO dispatcher and applyProgramList handles the result; if loadJson
 * returns null, loadPrograms runs instead. Otherwise, when enableFetch is false, the current state
 * is published through analyzedDataLiveData.
 */
suspend fun ProgramRankingViewModel.requestJson(enableFetch: Boolean) {
    val isRefreshCache = searchUseCase.isUpdateRequired(summaryViewType)
    if (programItems.isEmpty() || isRefreshCache) {
        // The JSON is read on the IO dispatcher and handled on the caller's context
        val res = withContext(Dispatchers.IO) {
            searchUseCase.loadJson(topRankViewType)
        }
        if (res != null) {
            try {
                applyProgramList(true, false, res, isRefreshCache)
            } catch (e: JSONException) {
                // A parse failure only clears isFetching, and loadPrograms is not called.
                isFetching = false
            }
        } else {
            loadPrograms()
        }
    } else if (!enableFetch) {
        // programItems is sent again, with summaryText under the "summaryText" key.
        analyzedDataLiveData.value = ProgramRankingViewModel.AnalyzeJsonData(
            false,
            false,
            JSONObject().put("summaryText", summaryText),
            false,
            programItems
        )
    }
}
