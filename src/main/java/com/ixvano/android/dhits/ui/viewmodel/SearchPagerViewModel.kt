/*
 * Holds the search pager's state: searchTabPosition starts from the tab position stored by the
 * search repository, or 0 when none is stored, and query and suggestions are nullable string
 * LiveData whose public properties are the same objects as their private backing fields.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.CampaignPopupUseCase
import app.domain.ConnectivityUseCase
import app.domain.MyHitsSortController
import app.domain.SearchDataSource
import app.domain.UrlUseCase

class SearchPagerViewModel(
    val preferenceUseCase: MyHitsSortController,
    val campaignPopupUseCase: CampaignPopupUseCase,
    val connectivityUseCase: ConnectivityUseCase,
    val urlUseCase: UrlUseCase,
    val searchUseCase: SearchDataSource
) : ViewModel() {

    // 現在選択されているタブの位置を保持する変数
    var searchTabPosition = searchUseCase.searchRepository.fetchSearchTabPosition() ?: 0

    private val mutableQuery = MutableLiveData<String?>()
    val query: MutableLiveData<String?> = mutableQuery

    private val mutableSuggestions = MutableLiveData<String?>()
    val suggestions: MutableLiveData<String?> = mutableSuggestions

}
