/*
 * Handles a tap on an artist sort option with the same steps as the genre list, but on
 * sortChoices. The tapped SingleChoice becomes the only valid one, its id is saved as the artist
 * search sort and its text fills the secondary label. The artist list is then hidden and requested
 * again with requestArtist(true).
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.preferences

import android.view.View
import analytics.ArgKey
import app.adapter.SingleChoiceAdapter
import com.ixvano.android.dhits.data.SingleChoice

class ArtistSortChoiceListener(
    val fragment: ArtistFragment,
) : SingleChoiceAdapter.ChoiceListener {
    override fun onSelect(position: Int) {
        val viewModel = fragment.viewModel
        val choices = viewModel.sortChoices
        // Index of the last entry found valid before clearing. If none was valid it stays 0, and
        // row 0 is redrawn along with the tapped row.
        var previous = 0
        choices.forEachIndexed { index, item ->
            (item.get("single_choice") as SingleChoice?)?.let {
                if (it.isValid) {
                    previous = index
                }
                it.isValid = false
            }
        }
        var sortQuery: SingleChoice? = null
        choices[position].get("single_choice").let {
            val choice = it as SingleChoice?
            if (choice != null) {
                choice.isValid = true
                viewModel.dataRepository.preferences.saveSearchArtistSort(choice.id)
                sortQuery = choice
            }
        }

        fragment.binding.recyclerView.adapter?.notifyItemChanged(position)
        fragment.binding.recyclerView.adapter?.notifyItemChanged(previous)
        fragment.binding.textSecondary.text = sortQuery?.text
        fragment.binding.recyclerView.visibility = View.GONE
        fragment.binding.emptyRecyclerView.visibility = View.VISIBLE
        viewModel.isRequesting = false
        fragment.scrollListener?.previousTotal = 0
        fragment.dhitsApplication?.let { application ->
            val logger = application.repository
            val text = sortQuery?.text
            if (text != null) {
                fragment.screenName?.let {
                    // The sort-condition event is logged only when both the chosen text and the
                    // screen name are non-null.
                    logger.logOptionalParamEvent(14, it, ArgKey.sortCondition, text)
                }
            }
        }
        viewModel.requestArtist(true)
    }
}
