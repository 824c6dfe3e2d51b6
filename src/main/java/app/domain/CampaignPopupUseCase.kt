/*
 * Exposes one operation that clears the popup URL by delegating straight to
 * CampaignPopupRepository.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.CampaignPopupRepository

class CampaignPopupUseCase(val campaignPopupRepository: CampaignPopupRepository) {

    /**
     * ポップアップURLをリセット
     */
    fun resetPopup() {
        campaignPopupRepository.resetPopupUrl()
    }
}
