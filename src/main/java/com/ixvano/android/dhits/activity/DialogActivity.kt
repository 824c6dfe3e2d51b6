/*
 * Shows a one-button message dialog built from the int extras title, message and button, and
 * finishes the activity without an animation when the dialog is dismissed.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import dagger.hilt.android.AndroidEntryPoint

import app.fragment.CustomDialogFragment
import app.util.DialogFactory

@StabilityInferred(parameters = 0)
@AndroidEntryPoint
class DialogActivity : Hilt_DialogActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Each missing extra becomes 0, and the dialog is shown with request code 0. If the factory
    // returns null, no dialog is shown.
    DialogFactory.createMessageDialog(
      this, intent.getIntExtra("title", 0),
      intent.getIntExtra("message", 0),
      arrayOf(intent.getIntExtra("button", 0))
    )?.let { showDialog(it, 0) }
  }

  /**
   * ダイアログが閉じられたらアクティビティを終了する。
   */
  override fun onDialogDismiss(
    dialog: CustomDialogFragment?,
    data: Bundle?,
    request: Int
  ) {
    finish()
    // Both branches pass 0, 0 to remove the closing animation. API 34 and later use
    // overrideActivityTransition, and older versions use the deprecated overridePendingTransition.
    if (Build.VERSION.SDK_INT >= 34) {
      overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
    } else {
      overridePendingTransition(0, 0)
    }
  }
}
