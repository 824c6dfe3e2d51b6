/*
 * Shows the home screen, with a navigation fragment and a home fragment that receives the
 * launching intent's extras as arguments.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle

import com.ixvano.android.dhits.R

import dagger.hilt.android.AndroidEntryPoint

import app.home.HomeFragment
import app.ui.HomeNavigationFragment

/**
 *ホーム画面を表示
 */
@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Do not add the title to the action bar
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val navigationFragment = HomeNavigationFragment.newInstance(1)
        val homeFragment = HomeFragment.create().apply { arguments = intent.extras }

        // On recreation the fragment manager restores the earlier fragments, so these new
        // instances are added only on first creation. Both replacements and one back-stack entry
        // go in a single transaction.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_navigation, navigationFragment, HomeFragment.TAG)
                .replace(R.id.fragment_container, homeFragment, HomeFragment.TAG)
                .addToBackStack(HomeFragment.TAG)
                .commit()
        }
        //APIバージョンが34以上の場合は遷移アニメーションを無効にする
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Passing 0, 0 removes the opening animation, and older versions keep the default one.
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
        }
    }
}
