/*
 * Dialog click listener that dismisses the dialog for any button, whatever index arrives in which.
 */
package app.hilt;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		MenuSettingFragment.Config config = MenuSettingFragment.CONFIG;
		dialog.dismiss();
	}
}
