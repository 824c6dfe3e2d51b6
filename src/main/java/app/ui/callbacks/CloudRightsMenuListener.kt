/*
 * Handles footer menu clicks for a PlaylistDetailFragment and does nothing once the fragment has
 * no context. Item 301 hides the slide-in menu with a PlaylistEditNavigator built from the
 * fragment's context, which is cast to Hilt's FragmentContextWrapper. Item 302 hides the menu and
 * shows a delete confirmation dialog whose callback is a PlaylistDialogListener for the fragment,
 * given 0 and the fragment's page title. Other IDs are ignored.
 */
package app.ui.callbacks

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import android.view.View
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment
import app.util.DialogFactory
import com.ixvano.android.dhits.R

/**
 * FooterMenuFragment.OnMenuItemClickListener の実装。
 */
class CloudRightsMenuListener(private val fragment: PlaylistDetailFragment) : FooterMenuFragment.OnMenuItemClickListener {
    /**
     * メニュー項目が選択された時の処理を行う。
     *
     * @param itemId クリックされた項目のID。
     * @param view   クリックされた項目。
     */
    override fun onItemClick(itemId: Int, view: View) {
        if (fragment.context == null) {
            return
        }
        when (itemId) {
            301 -> {
                getBaseActivity(fragment)?.hideSlideInMenu(
                    PlaylistEditNavigator(
                        fragment.requireContext() as FragmentContextWrapper,
                        fragment
                    )
                )
            }

            302 -> {
                getBaseActivity(fragment)?.hideSlideInMenu()
                // If DialogFactory returns null, the click ends without showing anything.
                val dialog = DialogFactory.createMessageDialogFromStrings(
                    fragment.getString(R.string.dialog_title_delete_playlist),
                    fragment.getString(R.string.dialog_message_delete_playlist),
                    arrayOf<String?>(
                        fragment.getString(R.string.button_delete),
                        fragment.getString(R.string.button_cancel)
                    ),
                    null
                ) ?: return
                dialog.setCallback(
                    PlaylistDialogListener(fragment),
                    0, fragment.pageTitleText
                )
                dialog.show(fragment.parentFragmentManager, "dialog")
            }
        }
    }

}
