/*
 * Holds state for a paged player screen: a page title and a page URL, each written through a
 * mutable LiveData and exposed read-only, plus the selected tab index.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.CampaignPopupUseCase
import app.domain.ConnectivityUseCase
import app.domain.MyHitsSortController
import app.domain.PlayRepositoryHolder
import app.domain.UrlUseCase

class PlayPagerViewModel(
    val preferenceUseCase: MyHitsSortController,
    val campaignPopupUseCase: CampaignPopupUseCase,
    val connectivityUseCase: ConnectivityUseCase,
    val urlUseCase: UrlUseCase,
    val playUseCase: PlayRepositoryHolder,
) : ViewModel() {
    val pageTitleLive = MutableLiveData<String>()
    val pageTitle: LiveData<String> = pageTitleLive

    val pageUrlLive = MutableLiveData<String>()
    val pageUrl: LiveData<String> = pageUrlLive
    /**
     * Read once at construction from the play repository; a null stored position falls back to tab
     * 0.
     */
    var tabPosition = playUseCase.repository.fetchPlayerTabPosition() ?: 0
}
