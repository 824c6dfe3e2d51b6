/*
 * Requests music video JSON on the IO dispatcher only when no adapter items are held or the cache
 * check fails, then passes the result to analyzeJson, or falls back to requestMusicVideos(true)
 * when nothing is returned.
 */
package com.ixvano.android.dhits.ui.viewmodel

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicVideoJsonRequest(private val viewModel: MusicVideoViewModel, private val notify: Boolean) {

    suspend fun request() {
        val isCacheInvalid = !viewModel.searchUseCase.isCacheValid(viewModel.maxItems)
        if (viewModel.adapterItems.isEmpty() || isCacheInvalid) {
            val jsonObj = withContext(Dispatchers.IO) {
                viewModel.searchUseCase.fetchMusicVideoJson(viewModel.pageSize)
            }
            if (jsonObj != null) {
                try {
                    viewModel.analyzeJson(true, false, jsonObj, isCacheInvalid)
                } catch (e: JSONException) {
                    // A parse failure resets loading and publishes nothing here.
                    viewModel.loading = false
                }
            } else {
                viewModel.requestMusicVideos(true)
            }
        } else if (!notify) {
            // Republishes a copy of adapterItems with an empty JSONObject unless notify is true.
            viewModel.mutableResult.setValue(MusicVideoViewModel.AnalyzeJsonData(false,
                    false,
                    JSONObject(),
                    false,
                    viewModel.adapterItems.toMutableList()))
        }
    }
}
