/*
 * Adds a keyword row to ProgramPageFragment's item list and then starts ProgramDetailNextTask. The
 * background step returns the given JSON unchanged, so onPostExecute reads the same object the
 * task was built with. If the fragment's list view or adapter is gone, it stops without starting
 * the next task.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONException
import org.json.JSONObject

/**
 * キーワード検索の結果を処理する処理クラスの定義
 *
 */
class KeywordResultTask(
    owner: ProgramPageFragment,
    targetJson: JSONObject
) :
    AsyncTask<Void?, Void?, Any>()
{
    private val owner: ProgramPageFragment
    private val keywordJson: JSONObject

    init
    {
        this.owner = owner
        keywordJson = targetJson
    }

    protected override fun onPostExecute(result: Any)
    {
        val `object` = result as JSONObject
        if (owner.recyclerView == null || owner.adapter == null)
        {
            return
        }
        val isNull = `object`.isNull("keywordList")
        if (!isNull)
        {
            try
            {
                val array = keywordJson.getJSONArray("keywordList")
                if (array.length() > 0)
                {
                    // The row wraps the whole JSON object under "keywords". It is added only when
                    // keywordList is non-null and has at least one entry.
                    val map = AdapterItem(292)
                    map["keywords"] = `object`
                    if (owner.items != null)
                    {
                        owner.items!!.add(map)
                    }
                }
            } catch (e: JSONException)
            {
                // キーワード一覧を読めない場合は追加しない
            }
        }

        // The page's list is then complete.
        ProgramDetailNextTask(owner, keywordJson).execute()
    }

    protected override fun doInBackground(vararg voids: Void?): Any
    {
        return keywordJson
    }
}
