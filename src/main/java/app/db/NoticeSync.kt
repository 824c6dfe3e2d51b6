/*
 * Brings the local notice table in line with a server notice array inside one transaction. Every
 * response item is upserted, and then any stored notice whose feedId is absent from the response
 * is deleted. startTime is fixed per instance and passed to every upsert.
 */
package app.db

import app.database.MusicDatabase
import app.database.NoticeTable
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import org.json.JSONArray
import org.json.JSONObject

class NoticeSync {
    val startTime = System.currentTimeMillis()

    /**
     * DBにお知らせを反映し、レスポンスに存在しないお知らせは削除する
     *
     * @param sqLiteDatabase DB
     * @param responseBody   お知らせ情報
     */
    fun syncNotices(sqLiteDatabase: MusicDatabase, responseBody: JSONArray?) {
        // A null body changes nothing. An empty array, by contrast, leads to deleting every stored
        // notice with a positive feedId.
        if (responseBody == null) {
            return
        }
        try {
            sqLiteDatabase.beginTransaction()

            // The row count is taken once, before any upsert, and is passed unchanged to each
            // upsertNotice call.
            val count: Int = sqLiteDatabase.countRows("notice", null)
            for (i in 0 until responseBody.length()) {
                val jsonObject: JSONObject = responseBody.getJSONObject(i)

                val notice: Notice =
                    Notice(jsonObject)
                NoticeTable().upsertNotice(sqLiteDatabase, notice, this.startTime, count)
            }

            // DBにあるお知らせをレスポンスと比較し、レスポンスに存在しないお知らせは削除する
            val noticeList: ArrayList<AdapterItem> = NoticeTable().loadNotices(sqLiteDatabase)
            for (noticeNode in noticeList) {
                if (!noticeNode.containsKey("notice")) {
                    continue
                }
                val notice: Notice? = noticeNode.get("notice") as Notice?
                var deleted: Boolean = true
                // For each stored notice, a Notice is rebuilt from every response item, so the
                // work grows with stored notices times response size.
                for (i in 0 until responseBody.length()) {
                    val jsonObject: JSONObject = responseBody.getJSONObject(i)

                    val responseNotice: Notice =
                        Notice(jsonObject)
                    if (notice != null
                        && notice.feedId == responseNotice.feedId
                    ) {
                        deleted = false
                    }
                }
                if (!deleted) {
                    continue
                }
                // Notices with a feedId of 0 or less are never deleted here.
                if (notice != null && notice.feedId > 0) {
                    NoticeTable().deleteByFeedId(sqLiteDatabase, notice.feedId)
                }
            }

            // Any Exception is caught, so a bad item ends the transaction without it being marked
            // successful.
            sqLiteDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            // 握りつぶす
        } finally {
            sqLiteDatabase.endTransaction()
        }
    }
}
