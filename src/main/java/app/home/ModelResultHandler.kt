/*
 * Clears the fragment's pending request and analyzes the returned JSON as not logged in. When the
 * flag is true, it also resets the view model state and requests the program again.
 */
package app.home

import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel
import org.json.JSONObject

internal class ModelResultHandler(
    private val fragment: HomeFragment,
    private val viewModel: HomeViewModel
) : Function1<Pair<JSONObject?, Boolean>, Unit> {
    override fun invoke(pair: Pair<JSONObject?, Boolean>) {
        fragment.pendingRequest = null
        fragment.homeViewModel.analyzeCurrentJson(pair.first as JSONObject?, false)
        if (pair.second as Boolean) {
            val currentViewModel = viewModel
            currentViewModel.resetState(true)
            currentViewModel.requestProgram(true)
        }
    }
}
