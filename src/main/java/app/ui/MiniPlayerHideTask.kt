/*
 * Hides the mini player. It reports the freed space to the base player activity, detaches every
 * button's click listener and slides the view out. When the animation ends, the view becomes GONE,
 * the player callback is removed from the music player and inflateMiniPlayerView runs. Nothing
 * happens once the fragment is detached.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import app.navigation.getBasePlayerActivity
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment

/**
 * 最小プレーヤーを非表示にするときの処理
 */
class MiniPlayerHideTask(
    private val fragment: MiniPlayerFragment,
    private val activity: FragmentActivity
) : Runnable
{
    private class HideAnimationListener(private val fragment: MiniPlayerFragment) : Animation.AnimationListener
    {
        override fun onAnimationStart(animation: Animation)
        {
            return
        }

        override fun onAnimationEnd(animation: Animation)
        {
            fragment.miniPlayerView?.visibility = View.GONE
            val musicPlayer = fragment.musicPlayer
            musicPlayer?.removeListener(fragment.playerCallback)
            fragment.inflateMiniPlayerView()
        }

        override fun onAnimationRepeat(animation: Animation)
        {
            return
        }
    }

    override fun run()
    {
        if (fragment.isDetached) return

        var isTrial = false
        val task: PlayingTask? = fragment.playingTask
        if (task != null)
        {
            isTrial = task.isTrial
        }

        // The trial flag comes from the playing task and is false when there is no task. It goes
        // along with the space update.
        val basePlayerActivity = getBasePlayerActivity(fragment)
        basePlayerActivity?.updateMiniPlayerSpace(false, isTrial)

        // リスナーを解除
        fragment.miniProgressBar?.setOnClickListener(null)
        fragment.myHitsButton?.setOnClickListener(null)
        fragment.nextButton?.setOnClickListener(null)
        fragment.pauseButton?.setOnClickListener(null)
        fragment.unpauseButton?.setOnClickListener(null)
        fragment.prevButton?.setOnClickListener(null)

        // 非表示アニメーションを生成
        val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom)
        animation.setAnimationListener(HideAnimationListener(fragment))

        // If the view is null, the animation never starts, so the end step in
        // HideAnimationListener never runs either.
        fragment.miniPlayerView?.startAnimation(animation)
    }
}
