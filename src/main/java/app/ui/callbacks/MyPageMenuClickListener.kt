package app.ui.callbacks

import android.view.View
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment.OnMenuItemClickListener
import com.ixvano.android.dhits.R

public class MyPageMenuClickListener(
    private val fragment: MusicHistoryFragment,
) : OnMenuItemClickListener {
    override fun onMenuItemClick(menuCode: Int, view: View) {
        // 401 gives state 0 and 403 gives state 2. Every other code gives state 1 with the month
        // label.
        val states = when (menuCode) {
            401  -> {
                fragment.getBinding().periodText.setText(R.string.my_page_all)
                0
            }
            403  -> {
                fragment.getBinding().periodText.setText(R.string.my_page_season)
                2
            }
            else -> {
                fragment.getBinding().periodText.setText(R.string.my_page_month)
                1
            }
        }

        fragment.getBaseActivity()?.hideSlideInMenu()

        // The state is stored on the application as well as passed to the view model. The store is
        // skipped when dhitsApplication is null.
        fragment.dhitsApplication?.initialState = states
        fragment.viewModel.selectPeriod(states)

    }

}
