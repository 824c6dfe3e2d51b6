/*
 * Handles a pick in the generation menu by moving the isValid flag to the chosen entry, saving its
 * id and refreshing the old and new rows. It then hides the menu in favour of the program list,
 * logs the filter text and reloads programs. Entries whose "single_choice" value is null are
 * skipped.
 */
package app.ui.callback

import android.view.View
import app.adapter.SingleChoiceAdapter
import analytics.ArgKey
import com.ixvano.android.dhits.data.SingleChoice
import databinding.FragmentSearchGenerationBinding

class ChoiceSelectListener(val viewModel:GenerationFragment, val binding:FragmentSearchGenerationBinding): SingleChoiceAdapter.ChoiceListener {
    override fun onSelect(pos: Int){
        val choiceItems = viewModel.generationViewModel.choiceItems
        // Ends as the last row that was valid before this pick; if none was, it stays 1 and row 1
        // is refreshed.
        var index = 1
        for (item in choiceItems.indices) {
            val it= choiceItems[item]["single_choice"] as SingleChoice?
            if (it!=null) {
                if (it.isValid) {
                    index = item
                }
                it.isValid = false
            }
        }
        // If the entry at pos holds no choice, the text becomes null and nothing is saved or
        // logged, but programs still reload.
        var currentText: String? = null
        val selectItem = choiceItems[pos]["single_choice"] as SingleChoice?
        if(selectItem!=null){
            currentText = selectItem.text
            selectItem.isValid = true
            viewModel.generationViewModel.searchUseCase.preferenceRepository.saveSearchGeneration(selectItem.id)
        }
        binding.recyclerViewMenu.adapter?.notifyItemChanged(pos)
        binding.recyclerViewMenu.adapter?.notifyItemChanged(index)
        binding.textGeneration.text = currentText
        binding.recyclerViewMenu.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        viewModel.dhitsApplication?.apply {
            if (currentText != null &&
                viewModel.screenName != null
            ) {
                repository.logOptionalParamEvent(
                    18,
                    viewModel.screenName!!,
                    ArgKey.filter,
                    currentText
                )
            }
        }
        viewModel.generationViewModel.loadPrograms(true)
    }
}
