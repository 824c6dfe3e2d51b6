package identity;

import java.util.UUID;

import com.ixvano.android.openidconnectsdk.auth.AccountIdSettingDialog;
import com.ixvano.android.openidconnectsdk.auth.ActivityCheckListener;
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity;

import app.fragment.DialogClickListener;
import app.fragment.MultiActionClickListener;

/**
 * The ID-setting result of AuthenticationActivity, run on the main thread (postSettingsResult).
 * Kind 1: with the account ID set in the ID-manager app the one-time password is requested (the
 * auth page when that fails); without it the user is asked to set the ID up, unless they chose not
 * to be asked again, in which case the auth page opens.
 */
public final class ResultRunnable implements Runnable {
    private final int kind;
    private final AuthenticationActivity activity;
    private final boolean idSet;

    public ResultRunnable(int kind, AuthenticationActivity activity, boolean idSet) {
        this.kind = kind;
        this.activity = activity;
        this.idSet = idSet;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                if (idSet) {
                    activity.sessionParam = UUID.randomUUID().toString();
                    // runOidcAuth blocks on latches, so it runs on the executor.
                    activity.executor.execute(() -> {
                        if (activity.runOidcAuth() != 0) {
                            activity.startAuthPage();
                        }
                    });
                } else if (activity.doNotAskAgain) {
                    activity.startAuthPage();
                } else {
                    activity.displayingIdInduction = true;
                    // Positive: set the ID up in the ID-manager app; negative: go on without it.
                    activity.alertDialog = AccountIdSettingDialog.createAccountIdDialog(activity, activity.doNotAskAgain,
                            new DialogClickListener(activity, 2), new MultiActionClickListener(activity, 2),
                            new ActivityCheckListener(activity));
                    activity.alertDialog.show();
                }
                break;
            default:
                break;
        }
    }
}
