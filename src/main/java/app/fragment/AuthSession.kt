/*
 * Dismiss listener for a song menu: once the menu closes, it builds an artist detail screen from
 * the song's artistId and adds it through the given fragment.
 */
package app.fragment

import app.ui.ArtistDetailFragment
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.data.outline.Music

/**
 * 曲メニューの「アーティストページ」: メニューが閉じたら曲のアーティスト詳細を開く。
 */
class AuthSession(private val music: Music, private val fragment: BaseFragment) : FooterMenuFragment.DismissListener {
    override fun onDismiss() {
        val detail = ArtistDetailFragment.Factory.newInstanceById(music.artistId, null)
        fragment.addFragmentToActivity(detail, "r")
    }
}
