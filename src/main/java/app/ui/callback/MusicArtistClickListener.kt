/*
 * The artist id is read from music only when dismissal happens, and the detail fragment is added
 * to the activity under the tag "r".
 */
package app.ui.callback

import app.ui.ArtistDetailFragment
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.data.outline.Music

/**
 * メニューを閉じたときに楽曲のアーティスト詳細へ遷移する
 *
 * @param fragment 遷移元の画面
 */
class MusicArtistClickListener(music:Music, val fragment: MyHitsRankingSearchFragment):FooterMenuFragment.DismissListener{
    val music = music
    override fun onDismiss() {
        val r:ArtistDetailFragment = ArtistDetailFragment.newInstanceById(music.artistId, null)
        fragment.addFragmentToActivity(r, "r")
    }
}
