/*
 * Fetches the home program from the server. A non-negative last-open timestamp is sent in a JSON
 * body with POST; otherwise the request goes out as a body-less GET to the same endpoint. The
 * reply is converted to a Result.
 */
package com.ixvano.android.dhits.data.repository

import app.http.callbacks.ApiClient
import android.content.Context

import app.util.DomainUrls
import app.util.Logger

import com.ixvano.android.dhits.data.Result

import app.http.results.toResult

import org.json.JSONObject

class HomeApiRepository(private val context: Context) {

    suspend fun requestHomeProgram(lastOpenTimestamp: Long): Result<JSONObject> {
        val client = ApiClient(context)
        val body = JSONObject()
        // A negative timestamp means no timestamp is sent. For example, -1 leaves the body empty,
        // while 0 or more adds the field.
        if (lastOpenTimestamp >= 0L) {
            try {
                body.put("lastOpenTimestamp", lastOpenTimestamp)
            } catch (e: Exception) {
                // only the log level is read here
                Logger.logLevel
            }
        }
        // The body is empty only when no timestamp was added, so its length alone picks GET or
        // POST.
        val apiResult = if (body.length() == 0) {
            client.getSync("${DomainUrls.apiUrl(client.getContext(), "home_program")}")
        } else {
            client.postJsonSync(DomainUrls.apiUrl(client.getContext(), "home_program"), body)
        }
        return apiResult.toResult()
    }
}
