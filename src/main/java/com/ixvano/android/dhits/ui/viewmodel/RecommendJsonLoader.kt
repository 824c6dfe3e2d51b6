package com.ixvano.android.dhits.ui.viewmodel

import org.json.JSONObject

/**
 * おすすめデータ取得
 *
 * @param viewModel RecommendViewModel
 * @return 取得したJSON、取得できない場合は null
 */
fun recommendJsonLoader(viewModel: RecommendViewModel): JSONObject? {
    // Callers run this on Dispatchers.IO; null means no data could be fetched.
    return viewModel.searchUseCase.loadJson(viewModel.fetchLimit)
}
