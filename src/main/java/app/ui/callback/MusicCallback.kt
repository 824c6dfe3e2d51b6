package app.ui.callback

import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.outline.Music

/**
 * メニューが消えた時の処理
 * @param music Music
 * @param downloadAdapter DownloadAdapter
 */
class MusicCallback(
    private val music: Music,
    private val downloadAdapter: DownloadAdapter
) : FooterMenuFragment.DismissListener {
    override fun onDismiss() {
        downloadAdapter.selectMusic(music)

        // The event is recorded only when the application and its repository are non-null. The
        // selection above is made either way.
        downloadAdapter.getDhitsApplication()
            ?.repository?.recordMusicEvent(
                downloadAdapter.getScreenName(),
                music.musicTitle,
                music.artistName
            )
    }
}
