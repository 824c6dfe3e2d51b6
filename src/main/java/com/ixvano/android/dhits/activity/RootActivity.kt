/*
 * Routes an incoming launch intent to the next screen. A known host extra picks a target through
 * toLibrary, toSearch or toHome and sets dispatch. When host is absent or unmatched, the launch,
 * player_notification and show_lyrics flags decide instead, with network availability and the
 * stored boot screen choosing between PlayActivity, SearchActivity and HomeActivity. Without the
 * launch flag, LaunchActivity is started.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import dagger.hilt.android.AndroidEntryPoint
import app.util.AppPreferences
import app.util.BootScreen
import app.util.NetworkUtils

/**
 * 起動のルートとなるアクティビティ
 *
 */
@AndroidEntryPoint
class RootActivity : com.ixvano.android.dhits.activity.Hilt_RootActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set by every host branch that routes; it stays false for a null host, for vc and for
        // unknown hosts, so those fall through to the flag-based routing below.
        var dispatch = false
        val host = intent.getStringExtra("host")
        val play = intent.getBooleanExtra("play", false)
        host?.let {
            when (host) {
                "followartist",
                "myhits",
                "cloudrights", "alacarterights", "library", "history", "favorite", "musichistory", "playlist" -> {
                    val playerIntent = Intent(applicationContext, PlayActivity::class.java)
                    playerIntent.putExtra("host", host)
                    // The player receives play as a string extra, on or null, not as the boolean
                    // read above.
                    playerIntent.putExtra("play", if (play) "on" else null)
                    toLibrary(playerIntent)
                    dispatch = true
                }
                "recommendartist", "artist", "programranking", "memory", "pickup", "myhitsranking", "mv", "bgm", "newrelease", "generation", "recommend" -> {
                    toSearch(host)
                    dispatch = true
                }
                "home" -> {
                    toHome()
                    dispatch = true
                }
                "login" -> {
                    // For login the stored boot screen decides, and any value other than SEARCH or
                    // LIBRARY, HOME included, goes to toHome.
                    when (AppPreferences.getBootScreen(this)) {
                        BootScreen.SEARCH -> {
                            toSearch(host)
                        }
                        BootScreen.LIBRARY -> {
                            toLibrary(host)
                        }
                        BootScreen.HOME -> {
                            toHome(host)
                        }
                        else -> {
                            toHome(host)
                        }
                    }
                    dispatch = true
                }
                "program-keyword" -> {
                    // keywordId falls back to -1 when the extra is missing.
                    toHome(host, intent.getLongExtra("keywordId", -1))
                    dispatch = true
                }
                "programdetail", "launch" -> {
                    val id = intent.getStringExtra("contents_id")
                    // One specific contents_id is redirected to myhits in the library with
                    // playback on; any other id, or none, goes to toHome with the detail extras.
                    if (id != null && id == "2000000500") {
                        val newIntent =
                            Intent(applicationContext, PlayActivity::class.java)
                        newIntent.putExtra("host", "myhits")
                        newIntent.putExtra("play", "on")
                        toLibrary(newIntent)
                    } else {
                        toHome(
                            host,
                            intent.getStringExtra("contents_id"),
                            intent.getStringExtra("query_parameter"),
                            intent.getStringExtra("url"),
                            play,
                            intent.getIntExtra("resume", 0),
                            intent.getStringExtra("referer")
                        )
                    }
                    dispatch = true
                }
                "albumdetail", "musicdetail", "artistdetail" -> {
                    toHome(
                        host,
                        intent.getStringExtra("contents_id"),
                        intent.getStringExtra("query_parameter"),
                        intent.getStringExtra("url"),
                        play,
                        intent.getIntExtra("resume", 0),
                        intent.getStringExtra("referer")
                    )
                    dispatch = true
                }
                "vc" -> {}
                else -> {}
            }
        }
        // Reached only when no host branch routed the intent.
        if (!dispatch) {
            val launch = intent.getBooleanExtra("launch", false)
            val playerNotification = intent.getBooleanExtra("player_notification", false)
            val startResume = intent.getBooleanExtra("start_resume", false)
            val showLyrics = intent.getBooleanExtra("show_lyrics", false)
            val contentsId = intent.getStringExtra("contents_id")
            if (launch) {
                if (playerNotification) {
                    // PlayerActivity が前面に出ていれば終了する
                    val current: Activity? = (application as DhitsApplication).currentActivity
                    // The check compares the simple class name string, so any class named
                    // PlayerActivity matches whatever its package, and a null currentActivity
                    // skips it.
                    if (current != null && current.javaClass.simpleName == "PlayerActivity") {
                        finish()
                        return
                    }
                    // player_notification wins over show_lyrics: this path opens HomeActivity with
                    // only player_notification set, even when show_lyrics is also true.
                    val i = Intent(this, HomeActivity::class.java)
                    i.putExtra("player_notification", true)
                    toHome(i)
                    return
                } else if (showLyrics) {
                    // show_lyrics alone still sets player_notification as well as show_lyrics on
                    // the HomeActivity intent.
                    val i = Intent(this, HomeActivity::class.java)
                    i.putExtra("player_notification", true)
                    i.putExtra("show_lyrics", true)
                    toHome(i)
                    return
                } else {
                    // 通信状態を判定し、通信不可時はライブラリ画面へ。通信可能時は起動画面の設定に従う
                    val appContext = applicationContext
                    // No network overrides the boot screen: the application sequence is set to 3
                    // and PlayActivity opens. If getDhitsApplication returns null, only the
                    // sequence step is skipped.
                    val next: Intent = if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        getDhitsApplication()?.sequence = 3
                        Intent(this, PlayActivity::class.java)
                    } else if (AppPreferences.getBootScreen(this) == BootScreen.LIBRARY) {
                        Intent(this, PlayActivity::class.java)
                    } else if (AppPreferences.getBootScreen(this) == BootScreen.SEARCH) {
                        Intent(this, SearchActivity::class.java)
                    } else {
                        Intent(this, HomeActivity::class.java)
                    }
                    // start_resume forwards contents_id with it, which is null when that extra is
                    // absent.
                    if(startResume) {
                        next.putExtra("start_resume", true)
                        next.putExtra("contents_id", contentsId)
                    }
                    next.action = Intent.ACTION_VIEW
                    startActivity(next)
                }
            } else {
                // Launcher からの起動時は LaunchActivityから開始する
                val next = Intent(this, LaunchActivity::class.java)
                next.action = Intent.ACTION_VIEW
                startActivity(next)
            }
        }
    }

    /**
     * Overrides the base class layout hook so this activity inflates the splash layout.
     */
    override fun setContentView() {
        setContentView(R.layout.activity_splash)
    }
}
