/*
 * Sets the activity to the fixed orientation opposite the current configuration: portrait becomes
 * landscape and landscape becomes portrait. Any other value, such as undefined, falls back to
 * sensor rotation.
 */
package app.ui

import android.content.pm.ActivityInfo
import android.content.res.Configuration

/**
 * アクティビティの向きを設定する処理
 */
class SetOrientationAction(
    val fragment: VideoPlayerFragment
) : (Unit) -> Unit
{
    override fun invoke(unit: Unit)
    {
        fragment.requireActivity().requestedOrientation = when (fragment.requireContext().resources.configuration.orientation)
        {
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
}
