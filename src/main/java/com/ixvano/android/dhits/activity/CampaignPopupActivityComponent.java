/*
 * Declares the injection call CampaignPopupActivityListener makes on a
 * Hilt_CampaignPopupActivity's component.
 */
package com.ixvano.android.dhits.activity;

public interface CampaignPopupActivityComponent {
    void injectCampaignPopupActivity();
}
