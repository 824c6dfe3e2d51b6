/*
 * Turns a name into a web URL by handing it, with the held context, to DomainUrls.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.util.DomainUrls

/** Builds web URLs via [DomainUrls]. */
class UrlRepository(private val context: Context) {

    fun getWebUrl(name: String): String {
        return DomainUrls.buildWebUrl(context, name)
    }
}
