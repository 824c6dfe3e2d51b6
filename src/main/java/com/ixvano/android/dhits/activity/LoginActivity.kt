/*
 * Hosts the login web page. onCreate hides the navigation and mini-player containers and loads a
 * WebViewFragment with the url_page_login address. Back pops the fragment back stack first and
 * only closes the activity when the stack is empty, playing the slide-out animation through
 * overrideActivityTransition on Android 14 and later and overridePendingTransition on older
 * versions.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import app.ui.WebViewFragment
import app.util.DomainUrls
import com.ixvano.android.dhits.R

/**
 * Login Activity
 */
class LoginActivity : Hilt_LoginActivity() {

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
        val ab = supportActionBar
        ab?.setDisplayShowTitleEnabled(false)
        // The shared layout's navigation and both mini-player containers are hidden, so only the
        // web page shows.
        findViewById<View>(R.id.fragment_navigation).visibility = View.GONE
        findViewById<View>(R.id.fragment_mini_player).visibility = View.GONE
        findViewById<View>(R.id.fragment_mini_player_trial).visibility = View.GONE
        val context = applicationContext
        val url = DomainUrls.apiUrl(context, "url_page_login")
        val fragment =
            WebViewFragment()
        val arg = Bundle()
        arg.putString("url", url)
        arg.putString("title", getString(R.string.label_page_login))
        arg.putBoolean("is_dismiss", true)
        fragment.arguments = arg
        // The fragment is added without addToBackStack, so back with no further fragments closes
        // the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, "c6").commit()
        // The open animation is set only on Android 14 and later; older versions get no custom
        // enter animation here.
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
}
