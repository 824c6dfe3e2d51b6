/*
 * Converts the request into an adapter item in the background with BaseFragment.toProgramItem. On
 * the UI thread it stores that item's "program" entry on the fragment and binds it.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.fragment.BaseFragment
import org.json.JSONObject

/**
 * 番組詳細読み込みタスク
 * @param fragment 呼び出し元フラグメントのインスタンス
 * @param request リクエストパラメーター
 */
class ProgramLoadTask(
    private val fragment: ProgramPageFragment,
    private val request: JSONObject,
) : AsyncTask<Void?, Void?, AdapterItem>() {

    override fun doInBackground(vararg params: Void?): AdapterItem {
        return BaseFragment.toProgramItem(request)
    }

    override fun onPostExecute(result: AdapterItem) {
        // The cast is to a nullable type, so a missing "program" entry reaches the fragment and
        // bindProgram as null.
        val program = result["program"] as Program?
        fragment.program = program
        fragment.bindProgram(program)
    }

}
