/*
 * Maps a period menu code to a label and a period index, then closes the menu and hands the index
 * to the view model.
 */
package app.ui.callbacks

import android.view.View
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment.OnMenuItemClickListener
import com.ixvano.android.dhits.R

public class MyPageMenuClickListener(
    private val fragment: MusicHistoryFragment,
) : OnMenuItemClickListener {
    override fun onItemClick(menuCode: Int, view: View) {
        // 401 gives 0 and 403 gives 2. Any other code, such as 402, falls back to the monthly
        // label and 1.
        val states = when (menuCode) {
            401  -> {
                fragment.binding.textPeriod.setText(R.string.my_page_all)
                0
            }
            403  -> {
                fragment.binding.textPeriod.setText(R.string.my_page_season)
                2
            }
            else -> {
                fragment.binding.textPeriod.setText(R.string.my_page_month)
                1
            }
        }

        fragment.getBaseActivity()?.hideSlideInMenu()

        // The view model keeps the chosen period and fetches it.
        fragment.viewModel.selectPeriod(states)

    }

}
