/*
 * Loads recommendations for a RecommendViewModel. When no refresh is due it re-sends the held
 * items; otherwise it loads JSON on the IO dispatcher and passes it to analyzeJson.
 */
package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * おすすめデータ取得処理
 *
 * @param viewModel RecommendViewModel
 * @param forceApiRefresh 保持済みデータを再通知しない場合 true
 */
suspend fun recommendJsonCoroutine(viewModel: RecommendViewModel, forceApiRefresh: Boolean) {
    // isRefresh: データリフレッシュが必要か
    val isRefresh = viewModel.searchUseCase.isRefreshNeeded(viewModel.refreshLimit)
    if (viewModel.items.isNotEmpty() && !isRefresh) {
        // APIアクセスなしで保持済みデータを再通知
        if (!forceApiRefresh) {
            viewModel.analysisLiveData.value =
                RecommendViewModel.AnalyzeJsonData(false, false, JSONObject(), false, viewModel.items.toMutableList())
        }
        return
    }
    val result = withContext(Dispatchers.IO) {
        recommendJsonLoader(viewModel)
    }
    // A null result or a missing or null programList calls onLoadFailed, while a JSONException
    // from analyzeJson only clears loading.
    if (result != null && !result.isNull("programList")) {
        try {
            viewModel.analyzeJson(true, false, result, isRefresh)
        } catch (ignore: JSONException) {
            viewModel.loading = false
        }
    } else {
        viewModel.onLoadFailed()
    }
}
