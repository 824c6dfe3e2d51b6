/*
 * Shows CampaignPopupFragment alone in the simple layout and passes the launching intent's extras
 * to it as arguments.
 */
package com.ixvano.android.dhits.activity

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.ixvano.android.dhits.R

import dagger.hilt.android.AndroidEntryPoint

import app.ui.CampaignPopupFragment

@StabilityInferred(parameters = 0)
@AndroidEntryPoint
class CampaignPopupActivity : Hilt_CampaignPopupActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.setDisplayShowTitleEnabled(false)
    val fragment = CampaignPopupFragment()
    fragment.arguments = intent.extras
    // On recreation the fragment manager restores the earlier fragment, so the instance built
    // above is added only on first creation.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().apply {
        replace(R.id.fragment_container, fragment, "g1")
        // The replacement goes on the back stack, so a back press pops the fragment before the
        // activity itself is finished.
        addToBackStack("g1")
        commit()
      }
    }
  }

  override fun setContentView() {
    setContentView(R.layout.activity_simple)
  }
}
