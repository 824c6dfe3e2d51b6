/*
 * Handles a tap on an artist genre option. It moves the selected flag to the tapped entry, saves
 * that entry's id as the artist search genre, shows its text as the primary label and restarts the
 * artist request. Each genreChoices entry keeps its SingleChoice under "single_choice". An entry
 * without one is skipped in both passes.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.preferences

import android.view.View
import app.adapter.SingleChoiceAdapter
import analytics.ArgKey
import com.ixvano.android.dhits.data.SingleChoice

class ArtistGenreChoiceListener(
    val fragment: ArtistFragment,
) : SingleChoiceAdapter.ChoiceListener {
    override fun onSelect(position: Int) {
        val viewModel = fragment.viewModel
        val choices = viewModel.genreChoices
        // Stays 0 when no entry was valid, so row 0 is refreshed as the previous row. For example,
        // a first tap on row 3 refreshes rows 3 and 0.
        var previous = 0
        choices.forEachIndexed { index, item ->
            val choice = item.get("single_choice") as SingleChoice?
            if (choice?.isValid == true) {
                previous = index
            }
            choice?.isValid = false
        }
        var artistGenre: SingleChoice? = null
        choices[position].get("single_choice").let {
            val choice = it as SingleChoice?
            if (choice != null) {
                choice.isValid = true
                viewModel.dataRepository.preferences.saveSearchArtistGenre(choice.id)
                artistGenre = choice
            }
        }

        val adapter = fragment.binding.recyclerView.adapter
        adapter?.notifyItemChanged(position)
        (fragment.binding.recyclerView.adapter)?.notifyItemChanged(previous)
        fragment.binding.textPrimary.text = artistGenre?.text
        fragment.binding.recyclerView.visibility = View.GONE
        fragment.binding.emptyRecyclerView.visibility = View.VISIBLE
        viewModel.isRequesting = false
        fragment.scrollListener?.previousTotal = 0
        fragment.dhitsApplication?.let { application ->
            val logger = application.repository
            val text = artistGenre?.text
            if (text != null) {
                fragment.screenName?.let {
                    // The filter event is logged only when the chosen entry has text and the
                    // fragment has a screen name.
                    logger.logOptionalParamEvent(15, it, ArgKey.filter, text)
                }
            }
        }
        viewModel.requestArtist(true)
    }
}
