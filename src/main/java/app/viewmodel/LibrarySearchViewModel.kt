/*
 * Holds the search query and the use cases a library search needs, and exposes its result list as
 * read-only LiveData while this module writes through items. A provider interface builds instances
 * from a query, so a factory can supply the dependencies.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.MyHitsSortController
import app.domain.PlayerCallbackRegistry
import app.domain.SearchConditionMatcher
import app.domain.SearchUseCase

class LibrarySearchViewModel(
    internal val stringUseCase: SearchConditionMatcher,
    internal val librarySearchUseCase: SearchUseCase,
    internal val preferenceUseCase: MyHitsSortController,
    internal val playerUseCase: PlayerCallbackRegistry,
    val query: String?

) : ViewModel() {

    /**
     * Builds a view model for the given query, which may be null; LibrarySearchViewModelFactory
     * calls it.
     */
    interface LibrarySearchViewModelProvider {
        fun createViewModel(query: String?): LibrarySearchViewModel
    }

    // Libraryのデータ
    internal val items: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    /**
     * Read-only view of items; the search result is set from this module.
     */
    val itemsView: LiveData<List<AdapterItem>> = items

}
