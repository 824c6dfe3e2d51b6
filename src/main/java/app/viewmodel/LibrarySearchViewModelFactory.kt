/*
 * Adapts a LibrarySearchViewModelProvider to ViewModelProvider.Factory, passing the stored query
 * to every create call.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class LibrarySearchViewModelFactory(
    private val factory: LibrarySearchViewModel.LibrarySearchViewModelProvider,
    private val query: String?) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted; whatever the provider builds is returned as T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return factory.createViewModel(query) as T
    }

}
