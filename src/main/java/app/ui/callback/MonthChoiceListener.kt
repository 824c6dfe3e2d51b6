/*
 * Handles a tap on a month in the memory search picker. Every month choice is marked invalid and
 * the tapped one valid, and the tapped month is saved to preferences and shown in the month label.
 * The list is then hidden behind its empty view, the query is logged and memories are fetched
 * again.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.preferences

import android.view.View
import app.adapter.SingleChoiceAdapter
import com.ixvano.android.dhits.data.SingleChoice
import databinding.FragmentSearchMemoryBinding

class MonthChoiceListener(val parent: MemoryFragment, val binding: FragmentSearchMemoryBinding) : SingleChoiceAdapter.ChoiceListener {

    override fun onSelect(position: Int) {
        // Index of the choice that was valid before the tap. It stays 0 when no choice was valid,
        // so row 0 is redrawn as a fallback.
        var prev = 0
        parent.viewModel.monthChoices.forEachIndexed { index, adapterItem ->
            val choice = adapterItem.get("single_choice") as SingleChoice?
            choice?.let {
                if (it.isValid) prev = index
                it.isValid = false
            }
        }
        val choice = parent.viewModel.monthChoices[position].get("single_choice") as SingleChoice?
        choice?.let {
            it.isValid = true
            parent.viewModel.repository.preferences.saveSearchedMonth(it.id)
        }
        // Both the new row and the old row are redrawn. When they are the same index, that row is
        // notified twice.
        binding.recyclerView.adapter?.notifyItemChanged(position)
        binding.recyclerView.adapter?.notifyItemChanged(prev)
        val month = choice?.text
        binding.monthText.text = month
        binding.recyclerView.visibility = View.GONE
        binding.emptyRecyclerView.visibility = View.VISIBLE
        parent.viewModel.fetching = false
        parent.dhitsApplication?.repository?.logSearchQuery(parent.screenName, binding.yearText.text.toString(), binding.monthText.text.toString())
        parent.viewModel.fetchMemories()
    }
}
