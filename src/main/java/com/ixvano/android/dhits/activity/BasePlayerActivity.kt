/*
 * Hosts the regular and trial mini player fragments and hides them while the soft keyboard is
 * shown. onCreate looks up the spacer container, places both fragments and registers a keyboard
 * listener. When the keyboard opens, the listener collapses the spacer, hides the regular mini
 * player and removes its player callback. It re-adds the callback 100 ms after the keyboard
 * closes, if the fragment is still visible. updateMiniPlayerSpace switches the spacer container
 * between its regular and trial child views.
 */
package com.ixvano.android.dhits.activity

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import app.navigation.getBasePlayerActivity

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import com.ixvano.android.dhits.fragment.common.MiniPlayerTrialFragment

@StabilityInferred(parameters = 0)
open class BasePlayerActivity : BaseActivity() {
  /**
   * Assigned in onCreate as the transaction is built, before the fragment is attached.
   */
  var miniPlayerFragment: MiniPlayerFragment? = null
  var miniPlayerTrialFragment: MiniPlayerTrialFragment? = null
  /**
   * Null when the layout has no mini_player_padding view, in which case updateMiniPlayerSpace does
   * nothing.
   */
  var miniPlayerPadding: View? = null
  /**
   * Holds the last visibility reported by the keyboard listener.
   */
  var keyboardVisible = false

  /**
   * Shows at most one of the two inner spacers. Example: visible true and isTrial true give
   * padding GONE, padding_trial VISIBLE and the container VISIBLE. Visible false hides all three,
   * whatever isTrial is.
   */
  fun updateMiniPlayerSpace(visible: Boolean, isTrial: Boolean) {
    miniPlayerPadding?.let { paddingView ->
      val padding = paddingView.findViewById<View>(R.id.padding)
      val paddingTrial = paddingView.findViewById<View>(R.id.padding_trial)
      padding?.visibility =
        if (visible && !isTrial) View.VISIBLE else View.GONE
      paddingTrial?.visibility =
        if (visible && isTrial) View.VISIBLE else View.GONE
      paddingView.visibility = if (visible) View.VISIBLE else View.GONE
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    miniPlayerPadding = findViewById(R.id.mini_player_padding)
    // Both fragments are replaced in one transaction on every onCreate, including after
    // recreation, and the fields point at these new instances.
    supportFragmentManager.beginTransaction().apply {
      replace(
        R.id.fragment_mini_player,
        MiniPlayerFragment().also {
          miniPlayerFragment = it
        },
        "MiniPlayerFragment"
      )
      replace(
        R.id.fragment_mini_player_trial,
        MiniPlayerTrialFragment().also {
          miniPlayerTrialFragment = it
        },
        "MiniPlayerTrialFragment"
      )
      commit()
    }
    setKeyboardListener(object : BaseActivity.KeyboardListener {
      override fun onKeyboardVisibilityChanged(visible: Boolean) {
        keyboardVisible = visible
        if (visible) {
          miniPlayerFragment?.let { fragment ->
            synchronized(fragment) {
              // Locking on the fragment keeps this hide path and the delayed show path below from
              // interleaving on the same fragment.
              val isTrial = fragment.playingTask?.isTrial == true
              fragment.getBasePlayerActivity()?.updateMiniPlayerSpace(false, isTrial)
              fragment.miniPlayerView?.visibility = View.GONE
              // Only the delayed show path below re-adds this callback.
              fragment.musicPlayer?.removeListener(fragment.playerCallback)
            }
          }
          miniPlayerTrialFragment?.hideImmediately()
        } else {
          // The show runs 100 ms later and is skipped if the fragment is no longer visible by
          // then.
          getHandler().postDelayed({
            miniPlayerFragment?.let { fragment ->
              synchronized(fragment) {
                if (fragment.isVisible) {
                  fragment.miniPlayerView?.visibility = View.VISIBLE
                  fragment.musicPlayer?.addListener(fragment.playerCallback)
                }
              }
            }
          }, 100L)
        }
      }
    })
  }
}
