/*
 * Fetches My Hits musics on the IO dispatcher, marks each one draggable, and keeps a copy in
 * beforeItems before publishing the list.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyHitsFetchJob(
    private val viewModel: MyHitsEditViewModel
) {
    suspend fun execute() {
        val items = withContext(Dispatchers.IO) {
            viewModel.myHitsUseCase.myHitsRepository.getMyHitsMusics()
        }
        // Every row of the edit list can be dragged.
        items.forEach { it["draggable"] = true }
        // beforeItems is cleared first so that repeated fetches do not append duplicates.
        viewModel.beforeItems.clear()
        viewModel.beforeItems.addAll(items)
        viewModel.mutableItems.value = items
    }
}
