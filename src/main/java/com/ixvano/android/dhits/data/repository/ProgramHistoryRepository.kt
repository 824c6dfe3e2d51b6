/*
 * Turns program JSON into AdapterItems tagged with type codes: makeProgram stores a Program under
 * "program" and makeVideoProgram stores a VideoProgramInfo under "videoProgram". One database
 * handle, taken at construction, is used to build each Program and is also passed on by
 * checkDownload. isShowDownloadOnly reads an application flag.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Program

import app.database.MusicDatabase

import org.json.JSONObject

@StabilityInferred(parameters = 0)
class ProgramHistoryRepository(
    private val context: Context
) {
    private val mSelectionDB = MusicDatabase.getInstance(context)

    fun isShowDownloadOnly(): Boolean {
        // The context must be the DhitsApplication instance, or this cast throws
        // ClassCastException.
        return (context as DhitsApplication).isFlagEnabled("history")

    }

    fun makeProgram(jsonObject: JSONObject): AdapterItem {
        return AdapterItem(261).apply {
            put(
                "program",
                Program(mSelectionDB, jsonObject)
            )
        }
    }

    fun makeVideoProgram(jsonObject: JSONObject): AdapterItem {
        return AdapterItem(294).apply {
            put(
                "videoProgram", VideoProgramInfo(jsonObject)
            )
        }
    }


    fun checkDownload(program: Program) {
        program.checkDownload(mSelectionDB)
    }
}
