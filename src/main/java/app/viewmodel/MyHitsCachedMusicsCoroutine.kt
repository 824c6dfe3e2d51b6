/*
 * Reads the cached My Hits music on the IO dispatcher and posts a mutable copy to cacheItemsSource
 * on the caller's context.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.DeleteMyHitsCacheViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MyHitsCachedMusicsCoroutine {
    @JvmStatic
    suspend fun loadCachedMyHitsMusics(viewModel: DeleteMyHitsCacheViewModel) {
        viewModel.cacheItemsSource.setValue(withContext(Dispatchers.IO) {
            viewModel.cacheDeleteUseCase.myHitsRepository.getCachedMyHitsMusics()
        }.toMutableList())
    }
}
