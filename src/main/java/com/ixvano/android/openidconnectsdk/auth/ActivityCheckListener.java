package com.ixvano.android.openidconnectsdk.auth;

import android.widget.CompoundButton;

/*
 * チェック状態リスナー
 */
public final class ActivityCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AuthenticationActivity activity;

    public ActivityCheckListener(AuthenticationActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the checkbox state into the activity's doNotAskAgain on every change.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean onInformationCheck) {
        this.activity.doNotAskAgain = onInformationCheck;
    }
}
