/*
 * Handles the response to a registration request for one track from PlayerFragment. Method ids 1
 * and 101 are parsed as JSON: a non-zero result is shown as an error, while zero starts a load
 * task whose RegisterResultListener finishes the flow. Failures at any step hide the progress and
 * show the error dialog; a loaded entry updates the button, shows the registered dialog, notifies
 * PlayerActivity and asks for an in-app review.
 */
package app.ui

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.content.Context
import app.fragment.BaseFragment
import app.http.callbacks.ApiResponseCallback
import app.util.DialogFactory
import app.util.ReviewHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.Music
import dagger.hilt.android.internal.managers.ViewComponentManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * MyHits登録APIのコールバック
 */
class TrackRegisterCallback(
    val fragment: PlayerFragment,
    wrapper: ContextWrapper?,
    val requestType: Int,
    val music: Music
) : ApiResponseCallback() {
    /**
     * The wrapper is kept only as a Context and passed to the error and message dialogs.
     */
    val context: Context? = wrapper

    /**
     * APIコール失敗時
     *
     * @param call API呼び出しインスタンス
     * @param e 例外インスタンス
     * @param method メソッド識別用情報
     */
    override fun onError(call: Call?, e: IOException?, method: Int) {
        fragment.hideProgress()
        fragment.showMyHitsErrorDialog(context)
    }

    /**
     * APIコール成功時
     *
     * @param call API呼び出しインスタンス
     * @param response APIレスポンス
     * @param method メソッド識別用情報
     */
    override fun onSuccess(call: Call?, response: Response?, method: Int) {
        val context = context
        val fragment = fragment
        try {
            when(method) {
                1, 101 -> {
                    // A null body throws here, and like any JSON failure below it lands in the
                    // catch, which shows the error dialog.
                    val respStr = response?.body?.string() ?: throw Exception()
                    val json = JSONObject(respStr)
                    val result = json.getInt("result")
                    // A non-zero result code is handed to the fragment's error display as is.
                    if(result != 0) {
                        fragment.hideProgress()
                        fragment.showMyHitsError(result)
                    } else {
                        // The task receives the request type, the JSON and the track id of the
                        // music being registered; its outcome arrives through the listener set
                        // next.
                        val task: BaseFragment.MyHitsLoadTask = BaseFragment.MyHitsLoadTask(fragment.activity, requestType, json, music.trackId
                        )
                        task.callback = RegisterResultListener(fragment, context)
                        task.execute()
                    }
                }
                else -> {
                    // Any other method id is treated as a failure.
                    fragment.hideProgress()
                    fragment.showMyHitsErrorDialog(context)
                }
            }
        } catch(e: Exception) {
            fragment.hideProgress()
            fragment.showMyHitsErrorDialog(context)
        }
    }

    /**
     * MyHits読み込み結果の受け取り
     */
    class RegisterResultListener(
        val fragment: PlayerFragment,
        val context: Context?
    ) : BaseFragment.MyHitsLoadTask.LoadListener {
        /**
         * 登録済みのMyHitsが見つからなかった場合
         */
        override fun onEmpty() {
            fragment.hideProgress()
            // Finding no registered entry after a zero result is also treated as an error.
            fragment.showMyHitsErrorDialog(context)
        }

        /**
         * 登録済みのMyHitsが読み込まれた場合
         *
         * @param myHits 登録済みのMyHits
         */
        override fun onLoaded(myHits: MyHits) {
            fragment.hideProgress()
            // With no button, the method stops after hiding progress: no dialog, no activity
            // notice and no review request.
            if (fragment.myHitsButton == null) return
            fragment.updateMyHitsButton(true)

            // 登録完了ダイアログを表示
            fragment.showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    context,
                    R.string.dialog_title_registered_my_hits,
                    R.string.dialog_message_registered_my_hits,
                    arrayOf<Int?>(
                        R.string.button_my_hits_list,
                        R.string.button_close
                    ),
                    null
                ),
                202,
                fragment
            )
            (fragment.activity as? PlayerActivity)?.onMyHitsRegistered(myHits)
            ReviewHelper.requestInAppReview(fragment.activity)
        }

    }
}
