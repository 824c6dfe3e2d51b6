package com.ixvano.android.dhits.data.repository

import android.Manifest
import android.content.Context

import app.util.DeviceInfo
import app.util.DialogListener

/**
 * Repository for handling Android permissions across the app
 */
class PermissionRepository(private val context: Context) {

    /**
     * Check if a permission is granted
     */
    fun hasSelfPermission(permission: String): Boolean {
        return DialogListener.hasPermission(context, permission)
    }

    /**
     * Check if audio read permission is granted (handles different Android versions)
     */
    fun hasReadStoragePermission(): Boolean {
        // Uses the same string that callers request, so the check and the request always match.
        val permission = getReadStoragePermissionString()
        return DialogListener.hasPermission(context, permission)
    }

    @get:JvmName("readStoragePermissionString")
    val readStoragePermissionString: String
        get() = getReadStoragePermissionString()

    /**
     * Get the appropriate read storage permission string based on Android version
     */
    fun getReadStoragePermissionString(): String {
        // From Android 13, READ_EXTERNAL_STORAGE no longer grants access to audio files, so
        // READ_MEDIA_AUDIO is checked there instead.
        return if (DeviceInfo.isAndroid13OrLater()) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

}
