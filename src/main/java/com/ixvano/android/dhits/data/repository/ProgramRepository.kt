/*
 * Builds AdapterItems from program JSON, storing Program under "program" with type code 272 and
 * VideoProgramInfo under "videoProgram" with 273. These are the same keys ProgramHistoryRepository
 * uses, but with different codes.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Program

import app.database.MusicDatabase

import org.json.JSONObject

@StabilityInferred(parameters = 0)
class ProgramRepository(
    private val context: Context
) {

    fun makeFavoriteProgram(json: JSONObject): AdapterItem {
        // The database instance is fetched on every call rather than held in a field. Program
        // needs it and VideoProgramInfo does not.
        val db = MusicDatabase.getInstance(context)
        return AdapterItem(272).apply {
            put("program", Program(db, json))
        }
    }

    fun makeFavoriteVideoProgram(json: JSONObject): AdapterItem {
        return AdapterItem(273).apply {
            put("videoProgram", VideoProgramInfo(json))
        }
    }
}
