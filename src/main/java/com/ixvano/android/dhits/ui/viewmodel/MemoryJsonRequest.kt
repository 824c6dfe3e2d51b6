/*
 * Fetches memory JSON on the IO dispatcher only when no items are held or the cache check fails,
 * and falls back to fetchMemories when the fetch returns null.
 */
package com.ixvano.android.dhits.ui.viewmodel

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MemoryJsonRequest(private val viewModel: MemoryViewModel,
                        private val notify: Boolean) {

    suspend fun request() {
        val isCacheInvalid = !viewModel.searchUseCase.isCacheValid(viewModel.monthCount)
        if (viewModel.memoryItems.isEmpty() || isCacheInvalid) {
            val json: JSONObject? = withContext(Dispatchers.IO) {
                viewModel.searchUseCase.fetchMemoryJson(viewModel.yearRangeSize)
            }
            if (json != null) {
                try {
                    viewModel.loadMemories(true, false, json, isCacheInvalid)
                } catch (e: JSONException) {
                    // On a parse failure, fetching is reset to false and nothing else is done
                    // here.
                    viewModel.fetching = false
                }
            } else {
                viewModel.fetchMemories()
            }
        } else if (!notify) {
            // With notify true nothing is sent; otherwise the held items are republished with an
            // empty JSONObject and false flags.
            viewModel.mutableAnalysis.value = MemoryViewModel.AnalyzeJsonData(false, false,
                JSONObject(), false, viewModel.memoryItems)
        }
    }
}
