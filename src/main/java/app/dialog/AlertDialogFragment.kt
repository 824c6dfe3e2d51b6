/*
 * Builds an alert-style dialog fragment whose title, text, buttons and attached data travel in the
 * arguments bundle under fixed keys, with rendering left to CustomDialogFragment. Factory.create
 * fills that bundle and returns a non-cancelable instance. When its view is created, the fragment
 * logs a screen view if its request code maps to a label.
 */
package app.dialog

import analytics.BackupLogLabels
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixvano.android.dhits.DhitsApplication
import app.fragment.CustomDialogFragment

/**
 * Alert ダイアログ型フラグメントクラス
 *
 */
class AlertDialogFragment : CustomDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The label is looked up in BackupLogLabels by requestCode; codes with no entry, or with
        // an empty label, log nothing.
        val labelID: String? = BackupLogLabels.labels[requestCode]
        if (!labelID.isNullOrEmpty()) {
            // Logging is skipped while the fragment has no context, and the application object
            // must be the app's own Application subclass or the cast throws.
            context?.let {
                (it.applicationContext as DhitsApplication).repository.logScreenViewWithContract(labelID)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     *  Alert ダイアログ生成クラス
     */
    object Factory {

        /**
         * AlertDialogFragment 生成メソッド
         * @param title ダイアログタイトル
         * @param message ダイアログテキスト
         * @param buttons ボタンテキスト(3つまで)
         * @param args 引数(APP内で使用するキーが設定されている可能性があるので注意)
         * @return フラグメント
         */
        @JvmStatic
        fun create(title: String?, message: String?,
                   buttons: Array<String?>, args: Bundle?): AlertDialogFragment {
            // A caller-supplied bundle is written into directly, so every key below lands in the
            // caller's own Bundle object.
            val bundle: Bundle = args ?: Bundle()

            // タイトル
            if (!TextUtils.isEmpty(title)) bundle.putString(
                "title", title)

            // テキスト
            bundle.putString("text", message)

            // ボタン
            when (buttons.size) {
                // Array positions map to roles as 0 positive, 1 negative and 2 neutral, and any
                // other size adds no buttons; for example, arrayOf("OK", "") sets only
                // positive_button because empty texts are skipped.
                1 -> {
                    if (!TextUtils.isEmpty(buttons[0])) bundle.putString(
                        "positive_button", buttons[0])
                }
                2 -> {
                    if (!TextUtils.isEmpty(buttons[1])) bundle.putString(
                        "negative_button", buttons[1])
                    if (!TextUtils.isEmpty(buttons[0])) bundle.putString(
                        "positive_button", buttons[0])
                }
                3 -> {
                    if (!TextUtils.isEmpty(buttons[2])) bundle.putString(
                        "neutral_button", buttons[2])
                    if (!TextUtils.isEmpty(buttons[1])) bundle.putString(
                        "negative_button", buttons[1])
                    if (!TextUtils.isEmpty(buttons[0])) bundle.putString(
                        "positive_button", buttons[0])
                }
                else -> Unit
            }

            // データ
            args?.let {
                // These keys are copied only when args was given; a missing source key stores null
                // under the new key.
                bundle.putParcelable("data", it.getParcelable<Parcelable>("dialog_key_data"))
                bundle.putParcelableArrayList(
                    "data_list", it.getParcelableArrayList<Parcelable>("dialog_key_datas"))
            }

            val alert = AlertDialogFragment()
            alert.arguments = bundle
            // Back presses and outside touches therefore do not dismiss the dialog.
            alert.isCancelable = false
            return alert
        }
    } // class: Factory
}
