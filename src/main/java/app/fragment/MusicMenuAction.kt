/*
 * Starts a trial playback of one song once the footer menu closes, letting the hosting activity
 * prepare first when it is a BaseActivity.
 */
package app.fragment

import app.util.DisplayUtils
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.data.outline.Music
import player.TrialPlayerClient

/**
 * 曲メニューの「試聴」: メニューが閉じたら曲を試聴する。
 */
class MusicMenuAction(private val music: Music, private val fragment: BaseFragment) : FooterMenuFragment.DismissListener {
    override fun onDismiss() {
        // When DisplayUtils.allowClick returns false, both the preparation and the playback are
        // skipped.
        if (!DisplayUtils.allowClick()) return
        (fragment.activity as? BaseActivity)?.preTrialMusic()
        TrialPlayerClient.play(fragment.context, music)
    }
}
