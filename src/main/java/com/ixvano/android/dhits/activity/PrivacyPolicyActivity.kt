/*
 * Shows the privacy policy fragment as the single back stack entry; backing out of that entry
 * calls finishApplication(true) instead of only popping.
 */
package com.ixvano.android.dhits.activity

import android.os.Bundle
import app.ui.PrivacyPolicyFragment
import com.ixvano.android.dhits.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PrivacyPolicyActivity : Hilt_PrivacyPolicyActivity() {
    override fun onBackPressed() {
        // With the policy fragment as the only entry, the count is 1.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finishApplication(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = PrivacyPolicyFragment.newInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragment_container,
                args, "i3"
            ).addToBackStack("i3").commit()
        }
    }
}
