/*
 * Keeps the home screen's data in the local MusicDatabase for the current user and turns stored
 * JSON into list items. Server home JSON is saved as one row per user, and maintenance and notice
 * arrays are saved to the important table. Later reads rebuild the saved JSON or produce adapter
 * items for maintenance, notices and My Hits info. A nested factory maps each home category key to
 * a creator that turns one JSON entry into a Parcelable model and reports a numeric table type.
 * Creators should be obtained through createParcelableCreator so they receive the database.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import android.os.Parcelable

import app.database.BaseDatabase
import app.database.HomeImportantTable
import app.database.HomeTable
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.Table
import app.util.Logger

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Keyword
import com.ixvano.android.dhits.data.MyHitsInfo
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.data.Site
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeRepository(private val context: Context) {

    /**
     * Shared database handle used by every method here and handed to the creators.
     */
    private val mSelectionDB = MusicDatabase.getInstance(context)

    /**
     * Returns null for a null or unknown category. Otherwise the creator gets this repository's
     * database, which MyhitsRankingCreator needs to mark My Hits tracks.
     */
    fun createParcelableCreator(category: String?): AbstractParcelableCreator? {
        val creator = ParcelableCreateFactory.create(category)
        creator?.setMSelectionDB(mSelectionDB)
        return creator
    }

    /**
     * Upserts the user's single "home" row of type 0 with the serialized JSON, so repeated saves
     * replace it and do not add rows.
     */
    fun updateHomeData(json: JSONObject) {
        val table: Table = HomeTable()
        val userId = Table.getUserId(mSelectionDB.context)
        val values = ContentValues()
        values.put("type", 0)
        values.put("json", json.toString())
        if (table.existsRows(
                mSelectionDB,
                "user_id = ? AND type = ?",
                userId.toString(),
                0.toString()
            )
        ) {
            mSelectionDB.updateRows("home", values, "user_id = ? AND type = ?", userId.toString(), 0.toString())
        } else {
            // user_id is set only on insert, because an update targets a row already matched by
            // user_id.
            values.put("user_id", userId)
            mSelectionDB.insertRow("home", values)
        }
    }

    /**
     * Saves maintenance entries under important type 1. The notice method below uses type 2, and
     * getHomeImportantData reads entries back by these numbers.
     */
    fun updateHomeImportantMaintenance(maintenanceArray: JSONArray) {
        HomeImportantTable.saveHomeImportant(HomeImportantTable(), mSelectionDB, maintenanceArray, 1)
    }

    fun updateHomeImportantNotice(noticeArray: JSONArray) {
        HomeImportantTable.saveHomeImportant(HomeImportantTable(), mSelectionDB, noticeArray, 2)
    }

    /**
     * Removes every home_important row of the current user, whatever its type. The "home" row is
     * kept.
     */
    fun deleteByUserId() {
        val tableImportant = HomeImportantTable()
        mSelectionDB.deleteRows(
            "home_important",
            "user_id = ?",
            Table.getUserId(mSelectionDB.context).toString()
        )
    }

    /**
     * Returns the saved home JSON, or null when the user has no type-0 row or its text fails to
     * parse.
     */
    fun findAllJson(): JSONObject? {
        val table = HomeTable()
        val rows = BaseDatabase.toRowList(
            mSelectionDB.queryTable(
                "home",
                null,
                "user_id = ? AND type = ?",
                arrayOf(Table.getUserId(mSelectionDB.context).toString(), 0.toString()),
                null,
                null
            )
        )
        if (rows.isEmpty()) {
            return null
        }
        // Only the first matching row is read; updateHomeData keeps at most one per user.
        val row = rows[0]
        if (row != null) {
            try {
                val jObj = row["json"]
                return JSONObject(jObj as String)
            } catch (e: JSONException) {
                // only the log level is read here
                Logger.logLevel
            }
        }
        return null
    }

    /**
     * Builds the items shown above the home list, in a fixed order: maintenance (801), notices
     * (802), then My Hits info (803). Each item is added only when it has content.
     */
    fun getHomeImportantData(): List<AdapterItem> {
        val tableHomeImportant = HomeImportantTable()
        val mSelectionDB = MusicDatabase.getInstance(context)
        val adapterItemList = ArrayList<AdapterItem>()
        // Rows are ordered by _id, and each list keeps that order.
        val rows = BaseDatabase.toRowList(
            mSelectionDB.queryTable(
                "home_important",
                null,
                "user_id=? AND (type=1 OR type=2)",
                arrayOf(Table.getUserId(context).toString()),
                null,
                "_id"
            )
        )
        val maintenanceList = ArrayList<Notice>()
        val noticeList = ArrayList<Notice>()
        for (row in rows) {
            if (row != null) {
                // A row whose data fails to parse is skipped, and the remaining rows are still
                // used.
                try {
                    val type = row.getInt("type")
                    val notice = Notice(JSONObject(row["json"] as String))
                    // The query allows only types 1 and 2, so every parsed row lands in one list.
                    when (type) {
                        1 -> maintenanceList.add(notice)
                        2 -> noticeList.add(notice)
                    }
                } catch (e: JSONException) {
                    // only the log level is read here
                    Logger.logLevel
                }
            }
        }
        if (!maintenanceList.isEmpty()) {
            val maintenanceAdapterItem = AdapterItem(801)
            maintenanceAdapterItem.put("maintenance", maintenanceList)
            adapterItemList.add(maintenanceAdapterItem)
        }
        if (!noticeList.isEmpty()) {
            val noticeAdapterItem = AdapterItem(802)
            noticeAdapterItem.put("notice", noticeList)
            adapterItemList.add(noticeAdapterItem)
        }
        // Only the first my_hits_info row of the user is used.
        val myHitsInfoRows = BaseDatabase.toRowList(
            mSelectionDB.queryTable(
                "my_hits_info",
                null,
                "user_id=?",
                arrayOf(Table.getUserId(context).toString()),
                null,
                "_id"
            )
        )
        if (!myHitsInfoRows.isEmpty()) {
            val row = myHitsInfoRows[0]
            if (row != null) {
                val info = MyHitsInfo(row)
                val limitedCount = info.limitedCount
                // The info item is shown only with a positive limitedCount and the display flag
                // set. For example, a count of 0 hides it even when isDisplay is true.
                if (limitedCount > 0 && info.isDisplay) {
                    val myHitsInfoAdapterItem = AdapterItem(803)
                    myHitsInfoAdapterItem.put("myHitsInfo", info)
                    adapterItemList.add(myHitsInfoAdapterItem)
                }
            }
        }
        return adapterItemList
    }

    /**
     * Base for the category creators. tableType identifies the category numerically,
     * summaryTextConst is null unless overridden, and db stays null until setMSelectionDB is
     * called.
     */
    abstract class AbstractParcelableCreator {
        abstract val tableType: Int
        open val summaryTextConst: String?
            get() = null
        abstract fun createOutline(jsonObject: JSONObject): Parcelable?
        var db: MusicDatabase? = null
            private set

        fun setMSelectionDB(db: MusicDatabase) {
            this.db = db
        }
    }

    /**
     * Maps each home JSON category key to a new creator instance. A null or unlisted key yields
     * null.
     */
    object ParcelableCreateFactory {
        fun create(category: String?): AbstractParcelableCreator? {
            if (category != null) {
                when (category) {
                    "timezoneProgramList" -> return TimezoneCreator()
                    "recommendProgramList" -> return RecommendCreator()
                    "artistProgramList" -> return ArtistCreator()
                    "pickupProgramList" -> return PickUpCreator()
                    "powerPlayList" -> return PowerPlayCreator()
                    "myhitsRankingMusicList" -> return MyhitsRankingCreator()
                    "playListRankingProgramList" -> return PlaylistRankingCreator()
                    "programVideoList" -> return VideoCreator()
                    "randomPickupProgramList" -> return RandomCreator()
                    "ontameBannerList" -> return OnTameCreator()
                    "campaignList" -> return CampaignCreator()
                    "dSiteList" -> return DSiteCreator()
                    "recommendArtistProgramList" -> return RecommendArtistCreator()
                    "keywordList" -> return KeywordCreator()
                }
            }
            return null
        }
    }

    /**
     * Timezone, recommend, artist, pickup, playlist ranking, random and recommended artist entries
     * all parse as Program and differ only in tableType.
     */
    class TimezoneCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val tableType: Int
            get() = 1
    }

    class RecommendCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val tableType: Int
            get() = 2
    }

    class ArtistCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val tableType: Int
            get() = 3
    }

    class PickUpCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val tableType: Int
            get() = 4
    }

    /**
     * Power play, campaign and OnTame entries parse as Banner.
     */
    class PowerPlayCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Banner(jsonObject)
        }

        override val tableType: Int
            get() = 5
    }

    /**
     * Parses a ranking entry as Music and marks it as My Hits when the local My Hits table has a
     * row for its trackId with a non-null my_hits value.
     */
    class MyhitsRankingCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            val music = Music(jsonObject)
            // The db is copied to a local so the null check holds for the smart cast. Without a
            // db, which is the case when the creator was not made through createParcelableCreator,
            // tracks are never marked.
            val db = db
            if (db != null) {
                val tableMyHits = MyHitsTable()
                val item = MyHitsTable.findMyHitByTrackId(db, music.trackId)
                if (item != null) {
                    if (item["my_hits"] != null) {
                        music.setMyHits(1)
                    }
                }
            }
            return music
        }

        /**
         * Only this creator and PlaylistRankingCreator override the summary key; all others return
         * null.
         */
        override val summaryTextConst: String?
            get() = "myhitsRankingSummaryText"

        override val tableType: Int
            get() = 7
    }

    class PlaylistRankingCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val summaryTextConst: String?
            get() = "playListRankingSummaryText"

        /**
         * Table types are not assigned in factory order, e.g. playlist ranking is 6 and My Hits
         * ranking is 7.
         */
        override val tableType: Int
            get() = 6
    }

    class VideoCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return VideoProgramInfo(jsonObject)
        }

        override val tableType: Int
            get() = 14
    }

    class RandomCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val tableType: Int
            get() = 8
    }

    class OnTameCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Banner(jsonObject)
        }

        override val tableType: Int
            get() = 10
    }

    class CampaignCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Banner(jsonObject)
        }

        override val tableType: Int
            get() = 9
    }

    class DSiteCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Site(jsonObject)
        }

        override val tableType: Int
            get() = 11
    }

    class RecommendArtistCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Program(jsonObject)
        }

        override val tableType: Int
            get() = 12
    }

    class KeywordCreator : AbstractParcelableCreator() {
        override fun createOutline(jsonObject: JSONObject): Parcelable {
            return Keyword(jsonObject)
        }

        override val tableType: Int
            get() = 13
    }
}
