/*
 * Plays a music video full screen by hosting a VideoPlayerFragment built from the VideoPlayingTask
 * in the intent. The activity hides the system bars, keeps the screen on while it is alive, and
 * switches to a 16:9 picture-in-picture window when the user leaves it. stoppedInBackground is set
 * in onStop and cleared in onResume, and it lets the picture-in-picture callback tell whether the
 * activity was already stopped, in which case playback is stopped.
 */
package com.ixvano.android.dhits.activity

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Rational
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.VideoPlayingTask
import dagger.hilt.android.AndroidEntryPoint
import app.ui.VideoPlayerFragment

/**
 * 動画再生用Activity
 */
@AndroidEntryPoint
class VideoPlayerActivity : com.ixvano.android.dhits.activity.Hilt_VideoPlayerActivity() {
    var stoppedInBackground = false // アプリがバックグラウンドに回った事を示すフラグ

    var playerFragment: VideoPlayerFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)

        // MVの再生Fragmentを生成し、Activityに対して置き換え呼び出しを行う
        playerFragment = VideoPlayerFragment.newInstance(
            intent.getParcelableExtra<Parcelable?>("video_playing_task") as VideoPlayingTask?
        )
        // A missing video_playing_task extra reaches newInstance as null.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, playerFragment!!)
            .commit()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            // エンター・エグジットアニメーションを設定可能
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_open_enter, R.anim.slide_close_enter)
        }

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Bars hidden below reappear for a while on a swipe and then hide again on their own.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)// フラグを設定して画面のオフを抑止する
    }

    override fun onDestroy() {
        super.onDestroy()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)// フラグをクリア
    }

    override fun onResume() {
        super.onResume()
        stoppedInBackground = false
    }

    override fun onStop() {
        super.onStop()
        stoppedInBackground = true
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUserLeaveHint() {
        // Runs when the user leaves through Home or a similar action, moving the video into a 16:9
        // window.
        enterPictureInPictureMode(
            PictureInPictureParams
                .Builder()
                .setAspectRatio(Rational(16, 9))
                .build()
        )

        super.onUserLeaveHint()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        playerFragment?.let { fragment ->
            val lastState = stoppedInBackground
            // isReady follows the picture-in-picture state: true on entering, false on leaving.
            fragment.viewModel.isReady.value = isInPictureInPictureMode
            if(lastState) {
                fragment.viewModel.stopPlayback()
            }
        }
    }
}
