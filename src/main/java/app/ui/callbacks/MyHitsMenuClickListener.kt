/*
 * Handles the My Hits sort menu. Each press is first logged with the screen title and the label of
 * the chosen code. Code 251 then leaves through the sort-and-delete path. Any other code toggles
 * the sort order, rebuilds the slide-in menu and reloads.
 */
package app.ui.callbacks

import android.view.View
import analytics.ArgKey
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment.OnMenuItemClickListener
import com.ixvano.android.dhits.R

public class MyHitsMenuClickListener(
    private val fragment: MyHitsFragment,
) : OnMenuItemClickListener {
    override fun onItemClick(menuCode: Int, view: View) {
        fragment.dhitsApplication?.let {
            val repo = it.repository
            // Both codes of a pair share one label, so 211 and 212 both log the music label.
            val stringRes = when (menuCode) {
                201, 202 -> R.string.my_hits_menu_artist
                211, 212 -> R.string.my_hits_menu_music
                221      -> R.string.my_hits_menu_custom
                251      -> R.string.my_hits_menu_sort_delete
                231, 232 -> R.string.my_hits_menu_register
                241, 242 -> R.string.my_hits_menu_play_count
                else     -> -1
            }
            val item = fragment.getString(stringRes)
            val title = fragment.screenTitle
            if (title != null) {
                repo.logOptionalParamEvent(24, title, ArgKey.sortCondition, item)
            }
        }
        // Code 251 does not change the sort: it closes the slide-in menu, then NavigationCallback
        // opens the sort and delete screen, and the reload is skipped.
        if (menuCode == 251) {
            fragment.getBaseActivity()?.hideSlideInMenu(NavigationCallback(fragment))
            return
        }
        // The menu is rebuilt and the list reloaded only after the toggle, so both see the order
        // just chosen.
        fragment.viewModel.preferenceUseCase.toggleSortOrder(menuCode)
        fragment.getBaseActivity()?.updateSlideInMenu(fragment.buildMenuCodes())
        val viewModel = fragment.viewModel
        viewModel.reload()
    }

}
