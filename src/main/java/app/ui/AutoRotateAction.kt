/*
 * Returns the host activity to sensor-driven rotation when invoked, without reading the
 * Orientation argument. It does this only if the activity is not already in sensor mode and the
 * system auto-rotate setting reads 1.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.provider.Settings
import app.viewmodel.Orientation

/**
 * 端末自身の傾きによってアクティビティの向きを設定する処理
 */
class AutoRotateAction(
    val fragment: VideoPlayerFragment
) : (Orientation) -> Unit
{
    @SuppressLint("SourceLockedOrientationActivity")
    override fun invoke(unit: Orientation)
    {
        with ( fragment.requireActivity() )
        {
            if (this.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            {
                // A missing setting reads as 0, which leaves the orientation fixed.
                val state = Settings.System.getInt(this.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                if (state == 1)
                {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
        }
    }
}
