package app.ui;

import android.view.View;

import com.ixvano.android.dhits.fragment.common.MiniPlayerTrialFragment;

import app.util.DisplayUtils;
import player.TrialPlayerClient;

public final class MiniPlayerClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int miniTrial = MiniPlayerTrialFragment.DEFAULT_INDEX;
        // Clicks refused by DisplayUtils.allowClick() do nothing; only allowed clicks reach
        // TrialPlayerClient.
        if (DisplayUtils.allowClick()) {
            TrialPlayerClient.Companion companion = TrialPlayerClient.companion;
            TrialPlayerClient.Companion.handleMiniPlayerClick();
        }
    }
}
