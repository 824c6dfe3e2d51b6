/*
 * Handles the response to registering a track in my hits. For call ids 1 and 101, a non-zero
 * result shows the app error for that code. A zero result starts MyHitsLoadTask with the JSON and
 * the track id, and MyHitsCallbackAdapter receives the outcome. Every other failure hides the
 * progress and shows the generic my-hits error dialog with the wrapper context.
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
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import dagger.hilt.android.internal.managers.ViewComponentManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class MyHitsRegisterCallback(
    val fragment: MiniPlayerFragment,
    wrapper: ContextWrapper,
    val music: Music
) : ApiResponseCallback() {
    /**
     * The wrapper is kept as a plain Context, and every generic error dialog here is shown with
     * it.
     */
    val context: Context = wrapper

    override fun onError(call: Call?, e: IOException?, callId: Int) {
        // マイヒットの登録に失敗しました。
        val owner = fragment
        owner.hideProgress()
        owner.showMyHitsErrorDialog(context)
    }

    override fun onSuccess(call: Call?, response: Response?, callId: Int) {
        val music = music
        val context = context
        val owner = fragment
        val result: Int
        try {
            when (callId) {
                1, 101 -> {
                    if (response != null) {
                        val body = response.body
                        if (body != null) {
                            val json = JSONObject(body.string())
                            result = json.getInt("result")
                            // App-level error codes go to showMyHitsError with the code itself,
                            // not to the generic dialog.
                            if (result != 0) {
                                // エラーが返って来た時
                                // アプリ独自のエラーの時はエラーメッセージ処理
                                owner.hideProgress()
                                owner.showMyHitsError(result)
                            } else {
                                val loadListener: BaseFragment.MyHitsLoadTask.LoadListener = MyHitsCallbackAdapter(
                                    owner,
                                    context,
                                    music
                                )
                                val task = BaseFragment.MyHitsLoadTask(owner.activity, 0, json, music.trackId)
                                task.callback = loadListener
                                task.execute()
                            }
                            // Both result branches return here, so only a missing response or body
                            // reaches the throw below.
                            return
                        }
                    }
                    // The throw routes a missing response or body into the catch, which shows the
                    // generic failure dialog.
                    throw Exception()
                }

                else -> {
                    // マイヒットの登録に失敗しました。
                    owner.hideProgress()
                    owner.showMyHitsErrorDialog(context)
                }
            }
        } catch (e: Exception) {
            // マイヒットの登録に失敗しました。
            owner.hideProgress()
            owner.showMyHitsErrorDialog(context)
        }
    }

    /**
     * Receives the outcome of MyHitsLoadTask. An empty load counts as a failed registration; a
     * loaded result marks the button, confirms with a dialog and stores the hits on the track.
     */
    class MyHitsCallbackAdapter(
        val fragment: MiniPlayerFragment,
        val context: Context,
        val music: Music
    ) : BaseFragment.MyHitsLoadTask.LoadListener {
        override fun onEmpty() {
            // マイヒットの登録に失敗しました。
            val owner = fragment
            owner.hideProgress()
            owner.showMyHitsErrorDialog(context)
        }

        override fun onLoaded(myHits: MyHits) {
            val owner = fragment
            owner.hideProgress()

            // マイヒットボタンを塗りつぶしの状態にする。
            val myHitsButton = owner.myHitsButton
            // With no button, the method returns early, so the dialog, the setMyHits call and the
            // review request are all skipped.
            if (myHitsButton == null) return
            myHitsButton.setImageResource(R.drawable.ic_vector_myhits_reg_mini_player)

            // マイヒットに登録しました。
            val destinations = arrayOf<Int?>(
                R.string.button_my_hits_list,
                R.string.button_close
            )
            owner.showDialog(DialogFactory.createMessageDialogWithArgs(
                owner.context,
                R.string.dialog_title_registered_my_hits,
                R.string.dialog_message_registered_my_hits,
                destinations,
                null
            ), 202, owner)
            // The track is updated only after the dialog is shown, and the in-app review is
            // requested last.
            music.setMyHits(myHits)
            ReviewHelper.requestInAppReview(owner.activity)
        }
    }
}
