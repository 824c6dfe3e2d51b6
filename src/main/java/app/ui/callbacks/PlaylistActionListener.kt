/*
 * Starts playback of the fragment adapter's music list, labelled with the current playlist title.
 * The primary action plays from index i with the last flag false; the secondary action runs only
 * when i is 2 and then plays from index 0 with the flag true. Both first log event 77 with the
 * page title, but only when the application and the title are both present.
 */
package app.ui.callbacks

import app.adapter.MyHitsAdapter
import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel

/**
 * クリック処理
 */
class PlaylistActionListener(
    private val fragment: PlaylistDetailFragment,
    private val viewModel: PlaylistDetailViewModel
): MyHitsAdapter.MyHitsListener {

    override fun onPrimaryAction(i: Int) {
        fragment.dhitsApplication?.let {app ->
            val repository = app.repository
            fragment.pageTitleText?.let { title ->
                val bundle = repository.createContractBundle()
                bundle.logServiceContract()
                repository.logEvent(77, title)
            }
        }

        val musics = fragment.adapter?.musicList
        viewModel.playerUseCase.playerRepository.playMusic(
            musics,
            i,
            viewModel.playlistDetailView.value?.playlistTitle,
            false
        )

    }

    override fun onSecondaryAction(i: Int) {
        // Any other value, e.g. 0 or 1, does nothing at all, not even logging.
        if (i == 2) {
            fragment.dhitsApplication?.let { app ->
                val repository = app.repository
                fragment.pageTitleText?.let { title ->
                    val bundle = repository.createContractBundle()
                    bundle.logServiceContract()
                    repository.logEvent(77, title)
                }
            }

            val musics = fragment.adapter?.musicList
            viewModel.playerUseCase.playerRepository.playMusic(
                musics,
                0,
                viewModel.playlistDetailView.value?.playlistTitle,
                true
            )
        }
    }
}
