/*
 * Mode 0 sets the fragment's repeatMode to 1. Any other mode opens the lyrics dialog and logs an
 * event with the screen name, track title and artist name.
 */
package app.ui

import android.view.View
import com.ixvano.android.dhits.activity.PlayerActivity
import app.util.DisplayUtils

/**
 * プレイヤー画面の再生オプションボタンのクリックリスナー実装
 * @param mode 再生オプションの切り替えの場合は0。それ以外は0以外。
 */
class PlayerOptionClickListener(
    private val fragment: PlayerFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fragment.repeatMode = 1
            }
            else -> {
                run {
                    // When allowClick returns false, the click is ignored.
                    if (DisplayUtils.allowClick()) {
                        // The cast to a nullable type gives null only when there is no activity,
                        // which exits the block. An activity of another type would throw
                        // ClassCastException.
                        val activity = fragment.activity as PlayerActivity? ?: return@run
                        // The dialog opens under tag "d3" before any check on the task, so it
                        // still shows when there is no playing task or music; only the log is
                        // skipped then.
                        LyricsFragment().show(activity.supportFragmentManager, "d3")
                        val task = PlayerFragment.getPlayingTask(activity)
                        if (task != null) {
                            val music = task.currentMusic
                            if (music != null) {
                                fragment.dhitsApplication?.repository?.logTwoParamEvent49(
                                    fragment.screenName,
                                    music.title,
                                    music.artist.name
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}
