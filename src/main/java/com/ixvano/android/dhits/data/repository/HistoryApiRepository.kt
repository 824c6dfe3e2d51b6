/*
 * Sends My Hits history requests to the server and returns the reply as a Result. One call asks
 * for info for a single year-month; the other sends the locally stored history list and asks for
 * terms. Each call creates its own ApiClient and JSON body, posts it synchronously to a URL built
 * by DomainUrls, and converts the request result with toResult.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import app.database.MusicDatabase
import app.database.MyHitsHistoryTable
import app.http.callbacks.ApiClient
import app.util.DomainUrls
import app.util.Logger

import com.ixvano.android.dhits.data.Result

import app.http.results.toResult

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryApiRepository(private val context: Context) {

    /**
     * With org.json, putting a null value removes the key, so a null yearMonth sends an empty body
     * instead of failing.
     */
    suspend fun requestMyHitsInfoAsync(yearMonth: String?): Result<JSONObject> {
        val client = ApiClient(context)
        val body = JSONObject()
        try {
            body.put("yearMonth", yearMonth)
        } catch (e: Exception) {
            // only the log level is read here
            Logger.logLevel
        }
        val apiResult = client.postJsonSync(DomainUrls.apiUrl(context, "history_my_hits_info"), body)
        return apiResult.toResult()
    }

    suspend fun requestMyHitsTermsAsync(): Result<JSONObject> {
        val client = ApiClient(context)
        val body = JSONObject()
        try {
            // Reads the stored My Hits history as a JSON array and sends it as "yearMonthList".
            val mSelectionDB = MusicDatabase.getInstance(context)
            val tableMyHitID = MyHitsHistoryTable()
            val jsonArray: JSONArray
            synchronized(tableMyHitID) {
                jsonArray = tableMyHitID.historyAsJson(mSelectionDB)
            }
            body.put("yearMonthList", jsonArray)
        } catch (e: JSONException) {
            // only the log level is read here
            Logger.logLevel
            // If building the body fails, nothing is sent and a locally built RequestResult is
            // converted, so callers still get a Result.
            return ApiClient.RequestResult(11, null, 1).toResult()
        }
        val apiResult =
            client.postJsonSync(DomainUrls.apiUrl(context, "history_my_hits_terms"), body)
        return apiResult.toResult()
    }
}
