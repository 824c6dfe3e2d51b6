/*
 * Decides whether the artist list needs loading. Cached programItems that are still fresh are
 * republished, or left untouched when forceRefresh is set. Otherwise JSON from
 * loadJson(model.firstTab) is read on the IO dispatcher and passed to analyzeJson, and
 * requestArtist(true) is the fallback when null comes back.
 */
package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class ArtistRequestJson(
    private val model: ArtistViewModel,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke() {
        val isExpire =
                model.searchUseCase.isRefreshNeeded(model.secondTab)
        // Loading is skipped only when both hold, so an empty cache still loads even if
        // isRefreshNeeded reports it fresh.
        if (model.programItems.isNotEmpty() && !isExpire) {
            if (!forceRefresh) {
                val data = ArtistViewModel.AnalyzeJsonData(
                    false, false, JSONObject(), false,
                    model.programItems
                )
                model.analyzedResult.value = data
            }
            return
        }

        val json = withContext(Dispatchers.IO){
            model.searchUseCase.loadJson(model.firstTab)

        }
        if (json != null) {
            try {
                model.analyzeJson(true, false, json, isExpire)
            } catch (ex: JSONException) {
                // A parse failure only clears isRequesting; this branch publishes nothing.
                model.isRequesting = false
            }
        } else {
            model.requestArtist(true)
        }
    }
}
