/*
 * Supplies a ViewModelProvider factory that ignores the requested class and builds the view model
 * from the injected factory with the given playlist, which may be null.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvano.android.dhits.data.Playlist

public class PlaylistEditViewModelFactoryProvider(
    private val factory: PlaylistEditViewModel.ViewModelFactory,
    private val playlist: Playlist?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return factory.create(playlist) as T
    }
}
