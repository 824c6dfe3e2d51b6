/*
 * Builds the recommended-program section of the program detail list in the background from the
 * request's "recommendProgramList" array. The section is a header item of type 454, holding a Pair
 * of the section label and an empty string, followed by one item per readable program object. On
 * the UI thread the items are appended to the fragment's items, and then a ProgramDetailNextTask
 * is started with the same request.
 */
package app.ui

import android.os.AsyncTask
import android.util.Pair
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.fragment.BaseFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 番組詳細 おすすめ番組リスト取得タスク
 * @param fragment 呼び出し元フラグメントのインスタンス
 * @param request リクエストパラメータ
 */
class RecommendProgramListTask(
    private val fragment: ProgramPageFragment,
    private val request: JSONObject,
) : AsyncTask<Void?, Void?, List<AdapterItem>?>() {

    override fun doInBackground(vararg params: Void?): List<AdapterItem>? {
        var array: JSONArray? = null
        try {
            array = request.getJSONArray("recommendProgramList")
        } catch (ex: JSONException) {
            // おすすめ番組が無い場合は空のリストを返す
        }
        val list = ArrayList<AdapterItem>()
        // A missing key or an empty array gives an empty list with no header.
        if (array != null && array.length() > 0) {
            val item = AdapterItem(454)
            val context = fragment.context
            // If the fragment is detached, the header is added without its "pair".
            if (context != null) {
                item["pair"] = Pair.create(context.getString(R.string.recommend_program), "")
            }
            list.add(item)
            val length = array.length()
            // For 2 program objects and one element that is not an object, the result is the
            // header plus 2 programs.
            for (i in 0 until length) {
                try {
                    val obj = array.getJSONObject(i)
                    list.add(BaseFragment.toProgramItem(obj))
                } catch (ex: JSONException) {
                    // 読み取れない要素は読み飛ばす
                }
            }
        }

        return list
    }

    override fun onPostExecute(result: List<AdapterItem>?) {
        // When the fragment's items are null, nothing is appended and ProgramDetailNextTask is not
        // started.
        if (fragment.items != null) {
            if (!result.isNullOrEmpty()) {
                for (item in result) {
                    fragment.items?.add(item)
                }
            }
            ProgramDetailNextTask(fragment, request).execute()
        }
    }
}
