/*
 * Builds a dialog with a text body and an optional checkbox whose state is kept in AppPreferences
 * under a key the caller supplies. All settings come from the fragment arguments. The checkbox
 * saves through CheckedChangeListener on every toggle, and the positive, negative and neutral
 * buttons report back through their listeners and the notify methods of CustomDialogFragment.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixvano.android.dhits.R
import app.fragment.CustomDialogFragment
import app.ui.PlaybackDialogClickListener
import app.util.AppPreferences

class CheckDialogFragment : CustomDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // ダイアログ生成
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireActivity(), R.style.CustomDialogStyle)
        val view: View = LayoutInflater.from(context).
            inflate(R.layout.dialog_checkbox, null)
        // Without arguments the dialog is returned bare, with neither the inflated view nor any
        // button.
        val args = arguments ?: return builder.create()
        // ***** パラメータ ******
        // data : 受け渡すデータ
        // data_list : 受け渡すデータ配列
        // icon_id : アイコンID
        // title : タイトル
        // text : 本文テキスト
        // positive_button : 決定ボタンテキスト
        // negative_button : キャンセルボタンテキスト
        val data : Parcelable? =
            args.getParcelable("data")
        val dataList: ArrayList<Parcelable>? =
            args.getParcelableArrayList("data_list")
        // A missing positive label defaults to the close string and is written back into the
        // arguments, so a recreated dialog already finds it set.
        if (!args.containsKey("positive_button"))
            args.putString(
                "positive_button", requireContext().getString(R.string.button_close))
        if (args.containsKey("icon_id")) {
            builder.setIcon(args.getInt("icon_id"))
        }
        if (args.containsKey("title")) {
            builder.setTitle(args.getString("title"))
        }
        if (args.containsKey("text")) {
            (view.findViewById<View>(android.R.id.text1) as TextView).
            text = args.getString("text")
        }
        // The keys check_text and key are also read; the checkbox is wired only when both are
        // present, and otherwise nothing is saved.
        if (args.containsKey("check_text") && args.containsKey("key")) {
            val checkBox = view.findViewById<View>(
                android.R.id.checkbox) as CheckBox
            val key = args.getString("key", "")
            checkBox.text = args.getString("check_text")
            // The checkbox starts from the stored preference, or false if it was never saved.
            checkBox.isChecked = AppPreferences.
                getBoolean(requireContext(), key, false)
            checkBox.setOnCheckedChangeListener(
                CheckedChangeListener(this, key))
        }
        builder.setView(view)
        // ボタン
        val positiveBtn = args.getString("positive_button")
        // The positive button is always added because a label was ensured above.
        builder.setPositiveButton(positiveBtn, PlaybackDialogClickListener(
            this,
            positiveBtn,
            2
        ))
        if (args.containsKey("negative_button")) {
            val negativeBtn = args.getString("negative_button")
            // A negative click passes no data, only the button text.
            builder.setNegativeButton(negativeBtn) { _, _ -> notifyNegativeClicked(null, negativeBtn) }
        }
        if (args.containsKey("neutral_button")) {
            val neutralBtn = args.getString("neutral_button")
            builder.setNeutralButton(neutralBtn, DialogClickListener(this, neutralBtn))
        }
        return builder.create()
    }
}
