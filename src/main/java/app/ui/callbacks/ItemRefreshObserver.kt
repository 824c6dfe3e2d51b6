package app.ui.callbacks

import android.view.View
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment
import app.util.DialogFactory
import com.ixvano.android.dhits.R
import dagger.hilt.android.internal.managers.ViewComponentManager

/**
 * The playlist detail's slide-in menu: 301 edits the playlist once the menu has closed, 302 asks
 * before deleting it.
 */
class ItemRefreshObserver(private val fragment: PlaylistDetailFragment) : FooterMenuFragment.OnMenuItemClickListener {
    override fun onItemClick(id: Int, view: View) {
        val activity = fragment.getBaseActivity() ?: return
        when (id) {
            301 -> {
                val context = fragment.context as? ViewComponentManager.FragmentContextWrapper ?: return
                activity.hideSlideInMenu(PlaylistEditNavigator(context, fragment))
            }
            302 -> {
                activity.hideSlideInMenu()
                val dialog = DialogFactory.createMessageDialog(
                    fragment.context,
                    R.string.dialog_title_confirm,
                    R.string.dialog_message_delete_my_playlist,
                    arrayOf(R.string.button_delete, R.string.button_cancel)
                ) ?: return
                dialog.setCallback(PlaylistDialogListener(fragment), 0, fragment.screenName)
                dialog.show(fragment.parentFragmentManager, "dialog")
            }
        }
    }
}
