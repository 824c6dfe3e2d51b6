/*
 * Handles a tap on a year in the memory search picker. Every year choice is marked invalid and the
 * tapped one valid, and the tapped year is saved to preferences and shown in the year label. The
 * list is then hidden behind its empty view, the query is logged and memories are fetched again.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.preferences

import android.view.View
import app.adapter.SingleChoiceAdapter
import com.ixvano.android.dhits.data.SingleChoice
import databinding.FragmentSearchMemoryBinding

class YearChoiceListener(val parent: MemoryFragment, val binding: FragmentSearchMemoryBinding) : SingleChoiceAdapter.ChoiceListener {

    override fun onSelect(position: Int) {
        // Row that was valid before the tap. It defaults to 0 when no choice was valid.
        var prev = 0
        parent.viewModel.yearChoices.forEachIndexed { index, adapterItem ->
            val choice = adapterItem.get("single_choice") as SingleChoice?
            choice?.let {
                if (it.isValid) prev = index
                it.isValid = false
            }
        }
        val choice = parent.viewModel.yearChoices[position].get("single_choice") as SingleChoice?
        choice?.let {
            it.isValid = true
            parent.viewModel.repository.preferences.saveSearchedYear(it.id)
        }
        binding.recyclerView.adapter?.notifyItemChanged(position)
        binding.recyclerView.adapter?.notifyItemChanged(prev)
        val year = choice?.text
        binding.yearText.text = year
        binding.recyclerView.visibility = View.GONE
        binding.emptyRecyclerView.visibility = View.VISIBLE
        // Logs the query with both the year and month label texts, read after the year label has
        // been updated.
        parent.dhitsApplication?.repository?.logSearchQuery(parent.screenName, binding.yearText.text.toString(), binding.monthText.text.toString())
        parent.viewModel.fetchMemories()
    }
}
