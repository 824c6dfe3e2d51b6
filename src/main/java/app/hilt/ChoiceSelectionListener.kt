/*
 * Handles a tap in a single-choice menu. It clears isValid on every SingleChoice in host.items,
 * then marks only the tapped entry valid. It swaps the menu list for the main list, stores the
 * chosen id and requests data for it.
 */
package app.hilt

import android.view.View
import app.adapter.SingleChoiceAdapter
import com.ixvano.android.dhits.data.SingleChoice

class ChoiceSelectionListener(
    private val host: AdapterListFragment
) : SingleChoiceAdapter.ChoiceListener {
    override fun onSelect(position: Int) {
        // oldId is a list index and stays 0 when no entry was valid, so row 0 is refreshed then.
        var oldId = 0
        var newId = 0
        host.items?.let { list ->
            for (i in list.indices) {
                (list[i]["single_choice"] as SingleChoice?)?.let {
                    if (it.isValid) {
                        oldId = i
                    }
                    it.isValid = false
                }
            }
        }

        host.binding.recyclerViewMenu.adapter?.notifyItemChanged(position)
        host.binding.recyclerViewMenu.adapter?.notifyItemChanged(oldId)
        host.binding.recyclerViewMenu.visibility = View.GONE
        host.binding.recyclerView.visibility = View.VISIBLE
        // newId is the entry's id, not its position; it stays 0 if the tapped row has no
        // SingleChoice.
        val item = (host.items?.get(position)?.get("single_choice")) as SingleChoice?
        item?.let {
            it.isValid = true
            newId = it.id
        }
        // 選択アイテムを保管する
        host.viewModel.monthIndex = newId

        host.binding.textTerm.text = item?.text ?: ""
        host.viewModel.requestMyHitsInfo(host.viewModel.monthIndex.toString())
    }
}
