package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.data.UserInfo
import app.settings.AppSettings

/** Data layer for the current user's info, backed by [AppSettings]. */
class UserRepository(private val context: Context) {

    /**
     * Creates a new AppSettings on each call, so no instance is shared between callers.
     */
    fun userHelper(): AppSettings {
        return AppSettings(context)
    }

    /**
     * Reads the user info through AppSettings without creating an instance.
     */
    fun getUser(): UserInfo? {
        return AppSettings.getUserInfo(context)
    }
}
