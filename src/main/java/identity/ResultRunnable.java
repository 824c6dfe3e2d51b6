package identity;

import android.app.AlertDialog;

import com.ixvano.android.openidconnectsdk.auth.AccountIdSettingDialog;
import com.ixvano.android.openidconnectsdk.auth.ActivityCheckListener;
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity;

import app.fragment.DialogClickListener;
import app.fragment.MultiActionClickListener;

/**
 * What AuthenticationActivity.postSettingsResult hands to the main looper (kind 1): with the
 * ID-manager app installed and the prompt not turned off, the account ID setting prompt
 * (AccountIdSettingDialog) is shown; otherwise the flow goes on to the auth page. Kind 1 is the only
 * kind the activity posts.
 */
public final class ResultRunnable implements Runnable {
    private final int kind;
    private final AuthenticationActivity activity;
    private final boolean hasInstalledDocomoId;

    public ResultRunnable(int kind, AuthenticationActivity activity, boolean hasInstalledDocomoId) {
        this.kind = kind;
        this.activity = activity;
        this.hasInstalledDocomoId = hasInstalledDocomoId;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || !hasInstalledDocomoId || activity.doNotAskAgain) {
            activity.startAuthPage();
            return;
        }
        AlertDialog dialog = AccountIdSettingDialog.createAccountIdDialog(activity, activity.doNotAskAgain,
                new DialogClickListener(activity, 2), new MultiActionClickListener(activity, 2),
                new ActivityCheckListener(activity));
        activity.alertDialog = dialog;
        activity.displayingIdInduction = true;
        dialog.show();
    }
}
