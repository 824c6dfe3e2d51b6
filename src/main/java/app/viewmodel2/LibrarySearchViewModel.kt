package app.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.MyHitsSortController
import app.domain.PlayerCallbackRegistry
import app.domain.SearchConditionMatcher
import app.domain.SearchUseCase

class LibrarySearchViewModel(
    private val stringUseCase: SearchConditionMatcher,
    private val librarySearchUseCase: SearchUseCase,
    private val preferenceUseCase: MyHitsSortController,
    private val playerUseCase: PlayerCallbackRegistry,
    private val query: String

) : ViewModel() {

    /**
     * Lets LibrarySearchViewModelFactory build instances for a query string supplied at runtime.
     */
    interface LibrarySearchViewModelProvider {
        fun createViewModel(query: String): LibrarySearchViewModel
    }

    // Libraryのデータ
    private val items: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    /**
     * Read-only view of items, so only this class can change the list.
     */
    val itemsView: LiveData<List<AdapterItem>> = items

}
