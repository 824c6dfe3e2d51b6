/*
 * Opens the lyrics screen for one song once the footer menu closes, passing the song as the
 * "music" extra of the intent.
 */
package app.fragment

import android.content.Intent
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.activity.LyricsActivity
import com.ixvano.android.dhits.data.outline.Music

/**
 * 曲メニューの「歌詞」: メニューが閉じたら曲の歌詞画面を開く。
 */
class DomainCookieStore(private val music: Music, private val fragment: BaseFragment) : FooterMenuFragment.DismissListener {
    override fun onDismiss() {
        // A fragment that is no longer attached has no activity, so nothing is started in that
        // case.
        val activity = fragment.activity ?: return
        val intent = Intent(activity, LyricsActivity::class.java)
        intent.putExtra("music", music)
        activity.startActivity(intent)
    }
}
