/*
 * Turns a footer menu tap into an action for the player screen. Types 102, 104 and 105 put one id
 * into an Intent (105 also adds the fragment's screen name as referer) and finish the activity
 * through slideFinishActivity with result code 202, 201 or 203. Type 103 asks the fragment to
 * share the track, and 106 suspends the player client.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixvano.android.dhits.activity.BaseActivity

/**
 * Maps footer menu item types to results sent back to the caller (the player activity finishes
 * with the result).
 */
class ActionMenuListener(
    private val trackId: Long,
    private val fragment: PlayerFragment,
    private val artistId: Long,
    private val programId: Long,
    private val activity: FragmentActivity
) : FooterMenuFragment.OnMenuItemClickListener {

    override fun onItemClick(type: Int, view: View) {
        val intent = Intent()
        val bundle = Bundle()

        // Any other type falls through and does nothing.
        when (type) {
            102 -> {
                bundle.putLong("artist_id", artistId)
                intent.putExtras(bundle)
                (activity as? BaseActivity)?.slideFinishActivity(202, intent)
            }
            103 -> {
                fragment.shareContent(1, trackId, true)
            }
            104 -> {
                bundle.putLong("track_id", trackId)
                intent.putExtras(bundle)
                (activity as? BaseActivity)?.slideFinishActivity(201, intent)
            }
            105 -> {
                bundle.putLong("program_id", programId)
                bundle.putString("referer", fragment.screenName)
                intent.putExtras(bundle)
                (activity as? BaseActivity)?.slideFinishActivity(203, intent)
            }
            106 -> {
                val playerClient = PlayerFragment.getPlayer(activity)
                if (playerClient != null) {
                    playerClient.suspend()
                }
            }
        }
    }
}
