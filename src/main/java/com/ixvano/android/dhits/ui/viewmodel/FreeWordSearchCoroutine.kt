/*
 * Runs a free-word search and routes the outcome: success adds results as ARTIST_PROGRAM, and a
 * response failure posts its error code to mutableTabIndex. A result error posts its data to
 * mutableJson, and other errors are dropped.
 */
package com.ixvano.android.dhits.ui.viewmodel

import com.ixvano.android.dhits.data.Result
import org.json.JSONObject

suspend fun freeWordSearchCoroutine(viewModel: SearchViewModel) {
    val searchUseCase = viewModel.searchUseCase
    val keyword = viewModel.keyword
    // 検索処理は IO ディスパッチャで実行される
    val result = searchUseCase.requestFreeWord(keyword)
    when (result) {
        is Result.Success -> {
            viewModel.addSearchResults(result.data as JSONObject, SearchViewModel.SearchCategory.ARTIST_PROGRAM)
        }
        is Result.Error -> when (result.errorType) {
            Result.ErrorType.RESPONSE_FAILURE -> {
                viewModel.mutableTabIndex.postValue(result.errorCode)
            }
            Result.ErrorType.RESULT_ERROR -> {
                viewModel.mutableJson.postValue(result.data)
            }
            else ->{}
        }
    }
    // The keyword is saved as a search condition after any outcome, unless it is null.
    viewModel.keyword?.apply {
        viewModel.searchUseCase.preferenceRepository.addSearchCondition(this)
    }
}
