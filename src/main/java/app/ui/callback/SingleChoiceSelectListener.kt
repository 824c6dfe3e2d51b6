/*
 * Handles picking one scene filter from a single-choice list. It clears every choice while noting
 * which one was valid, then marks the picked choice valid and saves its id to preferences. It
 * refreshes the old and new rows, collapses the list, and logs an analytics event. Finally it
 * requests programs again.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.preferences

import analytics.AnalyticsLogger
import analytics.ArgKey
import android.view.View
import app.adapter.SingleChoiceAdapter
import com.ixvano.android.dhits.data.SingleChoice
import databinding.ListTextBinding

class SingleChoiceSelectListener(val fragment: SearchBgmFragment, val binding: ListTextBinding) : SingleChoiceAdapter.ChoiceListener {
    override fun onSelect(position: Int) {
        val choices = fragment.bgmViewModel.sceneChoices
        // This stays 0 when no choice was valid, so row 0 is then refreshed.
        var beforePosition = 0
        // 現在有効な条件を無効にする
        for (i in 0..(choices.size - 1)) {
            val choice = choices[i].get("single_choice") as SingleChoice?
            choice?.let {
                if (it.isValid) {
                    // If several choices were valid, the last valid index wins.
                    beforePosition = i
                }
                // Every choice is cleared, including the one about to be selected.
                it.isValid = false
            }
        }
        // position must index choices, or this throws.
        val item = choices[position]
        val selected = item.get("single_choice") as SingleChoice?
        selected?.let {
            it.isValid = true
            fragment.bgmViewModel.repository.preferences.saveSearchBgmScene(it.id)
        }

        // Notify Changed
        binding.recyclerView.adapter?.let {
            it.notifyItemChanged(position)
        }
        binding.recyclerView.adapter?.let {
            it.notifyItemChanged(beforePosition)
        }
        // If the chosen item holds no SingleChoice, the label becomes null.
        binding.textView.text = selected?.text
        binding.recyclerView.visibility = View.GONE
        binding.emptyRecyclerView.visibility = View.VISIBLE
        fragment.bgmViewModel.isRequesting = false
        // Both resets happen before requestPrograms(true) below, so the new request starts from
        // cleared paging state.
        fragment.scrollListener?.previousTotal = 0
        // Analytics
        fragment.dhitsApplication?.let { d ->
            selected?.text?.let { filter ->
                fragment.referer?.let { f ->
                    d.repository.logOptionalParamEvent(16, f, ArgKey.filter, filter)
                }
            }
        }
        fragment.bgmViewModel.requestPrograms(true)
    }
}
