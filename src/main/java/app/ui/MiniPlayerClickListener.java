package app.ui;

import android.view.View;

import app.util.DisplayUtils;
import player.TrialPlayerClient;

public final class MiniPlayerClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Clicks refused by DisplayUtils.allowClick() do nothing; only allowed clicks reach
        // TrialPlayerClient, which ends the preview.
        if (DisplayUtils.allowClick()) {
            TrialPlayerClient client = TrialPlayerClient.getInstance(view.getContext());
            client.finishProcess();
        }
    }
}
