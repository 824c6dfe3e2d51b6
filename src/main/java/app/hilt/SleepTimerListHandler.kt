/*
 * Each time a list arrives, builds a fresh adapter and item listener over it and installs the
 * adapter on the fragment and its recycler view.
 */
package app.hilt

import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel
import app.adapter.SleepTimerAdapter

internal class SleepTimerListHandler(
    private val fragment: AdapterFragment,
    private val viewModel: SleepTimerViewModel
) : (List<Pair<Int, Boolean>>?) -> Unit {
    override fun invoke(list: List<Pair<Int, Boolean>>?) {
        // Throws if the fragment is no longer attached.
        val context = fragment.requireContext()
        val listener = SleepTimerItemListener(list, fragment, viewModel)
        SleepTimerAdapter(
            context,
            list,
            listener
        ).also { adapter ->
            fragment.adapter = adapter
            fragment.binding.toolbarBinding.recyclerView.adapter = fragment.adapter
        }
    }
}
