/*
 * Turns actions in the library music list into playback and navigation. Selecting a row plays the
 * adapter's current music list from that row. Action 3 logs a start event and opens the playlist
 * editor with request code 10. Action 2 plays the whole list from the top. Both playback paths
 * read the list from the fragment's adapter at the time of the action.
 */
package app.ui.callbacks

import android.content.Intent
import android.os.Build
import app.adapter.LibraryMusicAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlaylistEditActivity
import com.ixvano.android.dhits.ui.viewmodel.LibraryMusicViewModel

class MusicListListener(private val fragment: LibraryMusicFragment,private val viewModel: LibraryMusicViewModel): LibraryMusicAdapter.MusicActionListener {
    override fun onSelect(position: Int) {
        // let runs even when the adapter is null, so playMusic can then receive a null list.
        fragment.adapter?.getMusics().let { it ->
            viewModel.playerUseCase.playerRepository.playMusic(viewModel.libraryMusicUseCase.resourcesRepository.getString(R.string.player_title_music),it,position,false, true)
        }
    }

    override fun onDelete(id: Int) {
        when(id) {
            // プレイリスト編集画面を開く
            3 -> {
                fragment.dhitsApplication?.repository?.logStartEvent(fragment.screenName)
                fragment.startActivityForResult(Intent(fragment.requireContext(), PlaylistEditActivity::class.java), 10)
                // API 34 未満のみ画面遷移アニメーションを指定
                if(Build.VERSION.SDK_INT < 34) {
                    fragment.activity?.overridePendingTransition(R.anim.slide_open_enter, R.anim.slide_close_enter)
                }
            }

            // 一覧の先頭から再生
            2 -> {
                // The same null case applies here, and position 0 with the true flag differs from
                // a row selection.
                fragment.adapter?.getMusics().let { it ->
                    viewModel.playerUseCase.playerRepository.playMusic(
                        viewModel.libraryMusicUseCase.resourcesRepository.getString(R.string.player_title_music),
                        it, 0, true, true
                    )
                }
            }
        }
    }
}
