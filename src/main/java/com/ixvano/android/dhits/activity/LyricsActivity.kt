/*
 * Shows lyrics for one track. onCreate makes the content draw behind the system bars, reads the
 * Music parcel from the intent and hands it to a MusicLyricsFragment in the full-screen layout
 * that setContentView supplies. Back pops fragments before closing the activity with the slide-out
 * animation.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import app.ui.MusicLyricsFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.outline.Music

/**
 * Lyrics Activity
 */
class LyricsActivity: Hilt_LyricsActivity() {

    /**
     * 楽曲情報
     */
    var music: Music? = null

    /**
     * 歌詞表示フラグメント
     */
    lateinit var lyricFragment: app.ui.MusicLyricsFragment

    /**
     * 戻るボタンが押された場合。
     */
    override fun onBackPressed() {
        if (0 != supportFragmentManager.backStackEntryCount) {
            supportFragmentManager.popBackStack()
            return
        }
        super.onBackPressed()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.slide_open_exit,
                R.anim.slide_close_exit
            )
        } else {
            @Suppress("DEPRECATION") overridePendingTransition(
                R.anim.slide_open_exit,
                R.anim.slide_close_exit
            )
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EdgeToEdge対応で必要なコード
        @Suppress("DEPRECATION")
        findViewById<View>(android.R.id.content).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // A missing extra leaves music null, and the null is passed to the fragment unchanged.
        music = intent.getParcelableExtra<Music>("music")
        this.lyricFragment = MusicLyricsFragment()
        val arg = Bundle()
        arg.putParcelable("music", music)
        this.lyricFragment.arguments = arg
        // The fragment is replaced without addToBackStack, so back with an empty stack closes the
        // activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, this.lyricFragment, "q1").commit()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_open_enter,
                R.anim.slide_close_enter
            )
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Supplies the full-screen layout that holds R.id.container.
     */
    override fun setContentView() {
        setContentView(R.layout.activity_full_screen)
    }
}
