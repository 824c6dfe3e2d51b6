/*
 * Hosts the playlist edit screen: it hides the navigation and mini-player views and shows a
 * FragmentArgHolderTwo built from the "playlist" intent extra. Back presses go first to the top
 * fragment: PlaylistAddFragment and FragmentArgHolderTwo close through their own closeWithResult,
 * and other fragments are popped. Only with an empty back stack does the activity finish with the
 * slide animation.
 */
package com.ixvano.android.dhits.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import app.ui.callbacks.FragmentArgHolderTwo
import app.ui.callbacks.PlaylistAddFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Playlist
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PlaylistEditActivity : Hilt_PlaylistEditActivity() {
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        if (count != 0) {
            // The top fragment is found by the back stack entry's name, which works because
            // fragments here use the same string as their tag and their back-stack name.
            val entry = supportFragmentManager.getBackStackEntryAt(count - 1)
            val fragment = supportFragmentManager.findFragmentByTag(entry.name)
            if (fragment is PlaylistAddFragment) {
                fragment.closeWithResult()
            } else if (fragment is FragmentArgHolderTwo) {
                fragment.closeWithResult()
            } else {
                supportFragmentManager.popBackStack()
            }
            return
        }
        super.onBackPressed()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.slide_open_exit,
                R.anim.slide_close_exit
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_open_exit, R.anim.slide_close_exit)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        // These views may be absent from the layout, so each lookup is null-safe.
        findViewById<View>(R.id.fragment_navigation)?.visibility = View.GONE
        findViewById<View>(R.id.fragment_mini_player)?.visibility = View.GONE
        findViewById<View>(R.id.fragment_mini_player_trial)?.visibility = View.GONE
        val playlist = intent.getParcelableExtra<Playlist>("playlist")
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    FragmentArgHolderTwo.Companion.newInstance(playlist),
                    FragmentArgHolderTwo.Companion.TAG
                )
                .addToBackStack(FragmentArgHolderTwo.Companion.TAG)
                .commit()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_open_enter,
                R.anim.slide_close_enter
            )
        }
    }

    override fun onDestroy() {

        super.onDestroy()
    }
}
