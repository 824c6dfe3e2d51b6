/*
 * Holds one row of MyHits limit settings read from the database: counts, an update date, a target
 * time, a link URL and a display flag. Nothing is written back from here.
 */
package com.ixvano.android.dhits.data

import app.database.BaseDatabase.Row

class MyHitsInfo() {

    private var id: Int = 0
    var updateDate: Long = 0L
        private set
    var limitedCount: Int = 0
        private set
    var listCount: Int = 0
        private set
    var remainderCount: Int = 0
        private set
    var targetTime: Long = 0L
        private set
    var url: String? = null
        private set
    var isDisplay: Boolean = false
        private set

    /**
     * Construct
     * @param record row
     */
    constructor(record: Row) : this() {
        id = record.getInt("_id")
        updateDate = record.getLong("update_date")
        limitedCount = record.getInt("limited_count")
        listCount = record.getInt("list_count")
        remainderCount = record.getInt("remainder_count")
        targetTime = record.getLong("target_time")
        // Only a stored value of 1 counts as displayed. A value of 0 or any other value gives
        // false.
        setDisplayFlag(record.getInt("display_flag") == 1)
        url = record.get("link_url")
    }

    fun setDisplayFlag(isDisplay: Boolean) {
        this.isDisplay = isDisplay
    }
}
