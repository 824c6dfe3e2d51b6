/*
 * Runs dependency injection for a Hilt_CampaignPopupActivity once its context becomes available,
 * and at most one time per activity instance.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class CampaignPopupActivityListener implements OnContextAvailableListener {
    public final Hilt_CampaignPopupActivity activity;

    public CampaignPopupActivityListener(final Hilt_CampaignPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        Hilt_CampaignPopupActivity hiltActivity = this.activity;
        // The flag is set before the injection call, so a repeated callback skips it, and an
        // injection that throws is not run again.
        if (!hiltActivity.injected) {
            hiltActivity.injected = true;
            CampaignPopupActivityComponent component = (CampaignPopupActivityComponent) hiltActivity.generatedComponent();
            CampaignPopupActivity activity = (CampaignPopupActivity) hiltActivity;
            component.injectCampaignPopupActivity();
        }
    }
}
