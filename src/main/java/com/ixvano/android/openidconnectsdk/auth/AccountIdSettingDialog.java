package com.ixvano.android.openidconnectsdk.auth;

import android.app.AlertDialog;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.ixvano.android.dhits.R;

import app.fragment.DialogClickListener;
import app.fragment.MultiActionClickListener;

/**
 * This class builds the alert that prompts the user to set up their account ID.
 */
public final class AccountIdSettingDialog {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Creates an alert for prompting the user to set up their account ID.
     *
     * @param activity - Context of the activity that the alert will belong to
     * @param isChecked - the states about checkbox
     * @param doPositiveClick - positive button click listener
     * @param doNegativeClick - negative button click listener
     * @param doCheckChange - checkbox change listener
     */
    public static AlertDialog createAccountIdDialog(final AuthenticationActivity activity,
                                                    final boolean isChecked,
                                                    final DialogClickListener doPositiveClick,
                                                    final MultiActionClickListener doNegativeClick,
                                                    final ActivityCheckListener doCheckChange)
            throws InflateException, NullPointerException {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the root's layout params are ignored and the dialog
        // supplies its own.
        View v = inflater.inflate(R.layout.layout_dialog_checkbox, null);
        // If the layout lacks this id, the result is null and the next line throws the declared
        // NullPointerException.
        CheckBox mNoRemindCheckBox = (CheckBox) v.findViewById(R.id.checkbox);
        mNoRemindCheckBox.setText(activity.getText(R.string.com_ixvano_android_openidconnectsdk_auth_alert_daccount_id_setting_inducion_checkbox));
        // The state is set before the listener is attached, so the initial value does not trigger
        // doCheckChange.
        mNoRemindCheckBox.setChecked(isChecked);
        mNoRemindCheckBox.setOnCheckedChangeListener(doCheckChange);

        // Not cancelable: back presses and outside taps do not dismiss it, so the user must choose
        // a button.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert
                .setTitle(R.string.com_ixvano_android_openidconnectsdk_auth_alert_daccount_id_setting_inducion_title)
                .setView(v)
                .setMessage(R.string.com_ixvano_android_openidconnectsdk_auth_alert_daccount_id_setting_inducion_message)
                .setPositiveButton(R.string.com_ixvano_android_openidconnectsdk_auth_alert_daccount_id_setting_inducion_positive, doPositiveClick)
                .setNegativeButton(R.string.com_ixvano_android_openidconnectsdk_auth_alert_daccount_id_setting_inducion_negative, doNegativeClick)
                .setCancelable(false);

        // The dialog is created but not shown; the caller must call show().
        return alert.create();
    }

}
