/*
 * Reads and saves a next-refresh timestamp for each terminal id through RefreshDateTable, creating
 * a new table object on every call. Reads pass the Context, while saves pass the database instance
 * held since construction.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import app.database.MusicDatabase
import app.database.RefreshDateTable

@StabilityInferred(parameters = 0)
class RefreshDateRepository(
    private val context: Context
) {
    private val mSelectionDB = MusicDatabase.getInstance(context)

    fun findRefreshDate(terminalId: Int): Long {
        return RefreshDateTable().getNextRefreshDate(context, terminalId)
    }

    fun updateRefreshTable(terminalId: Int, refreshDate: Long) {
        RefreshDateTable().saveNextRefreshDate(terminalId, refreshDate, mSelectionDB)
    }
}
