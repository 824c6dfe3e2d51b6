package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads JSON for RecommendArtistViewModel. When artistItems is empty or isUpdateRequired returns
 * true, loadJson runs on the IO dispatcher and applyArtistList handles the result; if loadJson
 * returns null, loadArtists runs instead. Otherwise, when enableFetch is false, artistItems is
 * published through analyzedDataLiveData.
 */
suspend fun RecommendArtistViewModel.requestJson(enableFetch: Boolean) {
    val isRefreshCache = searchUseCase.isUpdateRequired(artistViewType)
    if (artistItems.isEmpty() || isRefreshCache) {
        // The JSON is read on the IO dispatcher and handled on the caller's context
        val res = withContext(Dispatchers.IO) {
            searchUseCase.loadJson(artistCountLimit)
        }
        if (res != null) {
            try {
                applyArtistList(true, false, res, isRefreshCache)
            } catch (e: JSONException) {
                // A parse failure only clears isFetching, and loadArtists is not called.
                isFetching = false
            }
        } else {
            loadArtists()
        }
    } else if (!enableFetch) {
        // An empty JSONObject is sent alongside the existing artistItems.
        analyzedDataLiveData.value = RecommendArtistViewModel.AnalyzeJsonData(
            false,
            false,
            JSONObject(),
            false,
            artistItems
        )
    }
}
