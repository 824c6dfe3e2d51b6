package app.ui.callback

import app.fragment.BaseFragment

import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.outline.Music

/**
 * メニューが消えた時の処理: the song is selected on its list and the choice recorded.
 * @param music Music
 * @param fragment the page of the list
 * @param selectMusic selects the song on the list
 */
class MusicCallback(
    private val music: Music,
    private val fragment: BaseFragment,
    private val selectMusic: (Music) -> Unit
) : FooterMenuFragment.DismissListener {
    override fun onDismiss() {
        selectMusic(music)
        // The event is recorded only when the application and its repository are non-null. The
        // selection above is made either way.
        fragment.dhitsApplication
            ?.repository?.logMusicEvent(
                fragment.screenName,
                music.musicTitle,
                music.artistName
            )
    }
}
