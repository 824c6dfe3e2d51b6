/*
 * Shows the player pages. onCreate places a navigation footer for tab 3 and a PlayPagerFragment
 * that receives the intent extras, only on first creation.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import app.fragment.CustomDialogFragment
import app.ui.HomeNavigationFragment
import app.ui.callbacks.PlayPagerFragment
import com.ixvano.android.dhits.R

/**
 * Play Activity
 */
class PlayActivity: Hilt_PlayActivity() {

    var dialogFragment: CustomDialogFragment? = null

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ab = supportActionBar
        ab?.setDisplayShowTitleEnabled(false)

        val footer: HomeNavigationFragment =
            HomeNavigationFragment.Factory.newInstance(3)

        val fragment = PlayPagerFragment.create(
        )

        fragment.arguments = intent.extras

        val tag = PlayPagerFragment.TAG
        // Skipped after recreation, when the fragment manager restores the fragments and the
        // extras set on the new fragment above go unused.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_navigation, footer, tag)
                .replace(R.id.fragment_container, fragment, tag).addToBackStack(tag)
                .commit()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                0,
                0
            )
        }
    }


    /**
     * {@inheritDoc}
     */
    override fun onDestroy() {
        // Drops the dialog reference before the activity is torn down.
        this.dialogFragment = null
        super.onDestroy()
    }
}
