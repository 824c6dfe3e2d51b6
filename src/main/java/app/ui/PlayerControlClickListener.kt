/*
 * Handles clicks on player controls, choosing an action by type. Type 0 resumes the player and
 * logs an event with the current track's title and artist name. Type 1 launches playNext in the
 * player's scope and logs a second kind of event. Any other type sets repeat mode 0 on the
 * fragment. Types 0 and 1 act only when DisplayUtils.allowClick() returns true and the fragment
 * still has an activity.
 */
package app.ui

import android.view.View
import app.util.DisplayUtils
import kotlinx.coroutines.launch

class PlayerControlClickListener(val fragment: PlayerFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                if (DisplayUtils.allowClick())
                {
                    // Returns from onClick when the fragment has no activity, so neither resuming
                    // nor logging happens.
                    val currentActivity = fragment.activity ?: return
                    PlayerFragment.getPlayer(currentActivity)?.unpause()
                    PlayerFragment.getPlayingTask(currentActivity)?.currentMusic?.run {
                        // Logging is skipped when dhitsApplication is null, but the unpause above
                        // has already taken effect.
                        fragment.dhitsApplication?.let {
                            it.repository.logTwoParamEvent3(
                                fragment.screenName,
                                title,
                                artist.name
                            )
                        }
                    }
                }
            }
            1 -> {
                if (DisplayUtils.allowClick()) {
                    val currentActivity = fragment.activity ?: return
                    PlayerFragment.getPlayer(currentActivity)?.run {
                        // launch returns without waiting for playNext, so the event below is
                        // logged from whatever currentMusic holds at that moment.
                        scope.launch { playNext() }
                    }
                    PlayerFragment.getPlayingTask(currentActivity)?.currentMusic?.apply {
                        artist?.run {
                            fragment.dhitsApplication?.let {
                                it.repository.logTwoParamEvent5(
                                    fragment.screenName,
                                    this@apply.title,
                                    name
                                )
                            }
                        }
                    }
                }
            }
            //--------------------------------------------------------------
            //	リピート
            //--------------------------------------------------------------
            else -> {
                // Types other than 0 and 1 reach this branch and set repeat mode 0 without the
                // allowClick or activity checks.
                fragment.setRepeatMode(0)
            }
        }
    }
}
