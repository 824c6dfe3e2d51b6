/*
 * Writes a JSON array of maintenance notices into the maintenance table inside one transaction.
 * Every element is saved first. Then stored entries whose feedId matches no element of the array
 * are deleted. A null array does nothing. Any exception is logged and ends the transaction without
 * it being marked successful.
 */
package app.db

import app.database.MaintenanceTable
import app.database.MusicDatabase
import app.util.Logger
import com.ixvano.android.dhits.data.Maintenance
import com.ixvano.android.dhits.data.Notice
import org.json.JSONArray

class MaintenanceStore {
    val createdAt = System.currentTimeMillis()

    fun syncMaintenance(db: MusicDatabase, array: JSONArray?) {
        if (array == null) return
        try {
            db.beginTransaction()
            // The row count is read once before the loop, so every save receives the count from
            // before this sync.
            val rows = db.countRows("maintenance", null)
            var i = 0
            val l = array.length()
            while (i < l) {
                val obj = array.getJSONObject(i)
                val `object` = Maintenance(obj)
                MaintenanceTable().save(db, `object`, createdAt, rows)
                i++
            }
            // Each stored entry is compared with every array element, and the elements are parsed
            // again each time, so the work grows with stored rows times array length.
            for (item in MaintenanceTable().loadAll(db)) {
                if (item.containsKey("maintenance")) {
                    val storedMaintenance = item["maintenance"] as Maintenance?
                    var found = false
                    var j = 0
                    val count = array.length()
                    while (j < count) {
                        val obj = array.getJSONObject(j)
                        val newNotice = Maintenance(obj)
                        if (storedMaintenance != null && storedMaintenance.feedId == newNotice.feedId) {
                            found = true
                        }
                        j++
                    }
                    var shouldDelete = false
                    // Stored entries with feedId 0 or below are kept even when the array no longer
                    // lists them.
                    if (!found && storedMaintenance != null && storedMaintenance.feedId > 0) {
                        shouldDelete = true
                    }
                    if (shouldDelete) {
                        MaintenanceTable().deleteByFeedId(db, storedMaintenance!!.feedId)
                    }
                }
            }
            // Reached only when no exception was thrown, so only a complete sync is marked to be
            // kept when endTransaction runs.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.e("MaintenanceStore", e)
        } finally {
            db.endTransaction()
        }
    }
}
