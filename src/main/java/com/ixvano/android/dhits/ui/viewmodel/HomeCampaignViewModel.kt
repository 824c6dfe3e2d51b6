package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.CampaignPopupUseCase
import app.domain.ConnectivityUseCase
import app.domain.MyHitsSortController
import app.domain.UrlUseCase
import com.ixvano.android.dhits.data.CampaignPopup

/**
 * The popup, its URL and a message are held as nullable LiveData. Observers must handle null
 * values and only see the read-only views.
 */
class HomeCampaignViewModel(private val connectivityUseCase: ConnectivityUseCase,
                            private val campaignPopupUseCase: CampaignPopupUseCase,
                            private val preferenceUseCase: MyHitsSortController,
                            private val urlUseCase: UrlUseCase) : ViewModel()
{
    // Campaign popup URL Live data
    private val popupUrlLiveData = MutableLiveData<String?>()
    val popupUrl: LiveData<String?> = popupUrlLiveData

    /**
     * Message Live data
     */
    private val messageLiveData = MutableLiveData<String?>()
    val message: LiveData<String?> = messageLiveData

    /**
     * Campaign popup Live data
     */
    private val campaignPopupLiveData = MutableLiveData<CampaignPopup?>()
    val campaignPopup: LiveData<CampaignPopup?> = campaignPopupLiveData

    /**
     * What the home tab shows over itself when it opens: the first-launch page while the tutorial
     * is due, else a popup URL left by the start, else a campaign popup that is due. Whatever
     * path is taken, the campaign popup counts as handled for this start.
     */
    fun checkPopup() {
        val preferenceRepository = preferenceUseCase.preferenceRepository
        val popupRepository = campaignPopupUseCase.campaignPopupRepository
        if (preferenceRepository.canShowTutorial()) {
            preferenceRepository.inclementShowTutorialCount()
            if (connectivityUseCase.isConnected()) {
                messageLiveData.value = urlUseCase.urlRepository.getWebUrl("url_menu_first_launch")
                campaignPopupUseCase.resetPopup()
            }
        } else if (popupRepository.existsPopupUrl()) {
            popupUrlLiveData.value = popupRepository.getPopupUrl()
            campaignPopupUseCase.resetPopup()
        } else if (preferenceRepository.campaignPopupEnabled() && connectivityUseCase.isConnected()) {
            popupRepository.getValidCampaignPopup()?.let { campaignPopupLiveData.value = it }
        }
        popupRepository.setCampaignPopupDisplayed()
    }
}
