/*
 * Dialog click listener whose onClick takes no action on the dialog, whatever button index
 * arrives.
 */
package app.hilt;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		MenuSettingFragment.Config config = MenuSettingFragment.CONFIG;

	}
}
