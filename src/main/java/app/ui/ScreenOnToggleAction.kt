/*
 * Adds or clears FLAG_KEEP_SCREEN_ON on the VideoPlayerFragment's activity window to match the
 * boolean it receives, which keeps the display awake while the flag is set.
 */
package app.ui

import android.view.WindowManager

/**
 * スクリーンオン状態を変更する
 */
class ScreenOnToggleAction(
        private val fragment: VideoPlayerFragment,
) : Function1<Boolean, Unit> {
    override fun invoke(screenOn: Boolean) {
        if (screenOn) {
            fragment.requireActivity().window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            fragment.requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
