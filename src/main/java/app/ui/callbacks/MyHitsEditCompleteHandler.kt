/*
 * After a My Hits edit finishes, hides the progress indicator. If the fragment has a recycler, it
 * either moves to the library at once or, while the app is in the background, sets returnToLibrary
 * so the move can happen later.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel

class MyHitsEditCompleteHandler(
    private val fragment: TabFragment,
    private val viewModel: MyHitsEditViewModel
) : Function1<Unit, Unit> {

    override fun invoke(p1: Unit) {
        if (fragment.emptyRecyclerView == null) {
            fragment.hideProgress()
        } else {
            fragment.hideProgress()
            // バックグラウンド中はライブラリへの遷移を保留する
            if (!viewModel.appStateHolder.lifecycleRepository.isBackground()) {
                fragment.returnToLibrary = false
                (fragment.activity as? BaseActivity)?.toLibrary("myhits")
            } else {
                fragment.returnToLibrary = true
            }
        }
    }
}
