/*
 * Shows the menu screen. onCreate places a navigation footer for tab 4 and a ContextFragmentBase
 * that receives the intent extras. On each resume it may request the notice list from
 * menu_information_list.
 */
package com.ixvano.android.dhits.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import app.database.DatabaseManager
import app.database.RefreshDateTable
import app.hilt.ContextFragmentBase
import app.http.callbacks.NoticeListCallback
import app.http.callbacks.ApiRequest
import app.ui.HomeNavigationFragment
import app.util.DomainUrls
import app.util.NetworkUtils
import com.ixvano.android.dhits.R
import org.json.JSONObject

/**
 * Menu Activity
 */
class MenuActivity: Hilt_MenuActivity() {

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ab = supportActionBar
        ab?.setDisplayShowTitleEnabled(false)


        val footer: HomeNavigationFragment =
            HomeNavigationFragment.Factory.newInstance(4)

        val fragment = ContextFragmentBase.newInstance()
        fragment.arguments = intent.extras
        // Only on first creation; after recreation the fragment manager restores both fragments
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_navigation,
                    footer,
                    ContextFragmentBase.TAG
                )
                .replace(
                    R.id.fragment_container, fragment, ContextFragmentBase.TAG
                )
                .addToBackStack(ContextFragmentBase.TAG)
                .commit()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                0,
                0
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
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        var updateRequired = false
        val databaseManager = DatabaseManager.instance
        // The notice list is requested only when the database manager is missing or not
        // initialized, the next refresh date for type 13 has passed, and a network is available.
        if (null == databaseManager || !databaseManager.getInitialized()
                .get()
        ) {
            val nextRefreshDate =
                RefreshDateTable().getNextRefreshDate(this, 13)
            if (System.currentTimeMillis() > nextRefreshDate && NetworkUtils.isNetworkAvailable(
                    this
                )
            ) {
                updateRequired = true
            }
        }
        if (updateRequired) {
            val context = applicationContext
            val apiRequest = ApiRequest(context)
            val url = DomainUrls.apiUrl(apiRequest.context, "menu_information_list")
            val body = JSONObject()
            // A null callback is passed, so nothing runs after NoticeListCallback handles the
            // response.
            apiRequest.request(
                url,
                body,
                NoticeListCallback(
                    null,
                    apiRequest)
            )
        }
    }
}
