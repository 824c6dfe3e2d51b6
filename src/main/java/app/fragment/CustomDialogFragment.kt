/*
 * Builds an `AlertDialog` from keys in the fragment's arguments Bundle and reports user actions to
 * a `Callback` registered through `setCallback`. The `notify*Clicked` methods send the result
 * string to the application repository with `requestKey`, then call the matching `Callback` method
 * with `requestCode`. Dismissal hands the `data` and `data_list` arguments back under new keys.
 * Callers are expected to call `setCallback` before `show`. `onDestroy` drops both listeners, so
 * nothing is reported after destruction.
 */
package app.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity

abstract class CustomDialogFragment : DialogFragment() {

    /**
     * Held until `onDestroy`. While it is null, the notify methods send nothing, either to the
     * repository or to a callback.
     */
    var listener: Callback? = null
    var cancelListener: DialogInterface.OnCancelListener? = null
    /**
     * Stays at -1 unless `setCallback` supplies a code, and every callback receives it unchanged.
     */
    var requestCode = -1
    var requestKey: String? = null
    var pendingId: Int? = null

    interface Callback {
        fun onDialogPositiveButtonClicked(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int)
        fun onDialogNegativeButtonClicked(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int)
        fun onDialogNeutralButtonClicked(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int)
        fun onDialogDismiss(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int)
    }

    /**
     * This is null whenever the fragment is detached or hosted by an activity that is not a
     * `BaseActivity`, and repository events are then silently skipped.
     */
    val currentApplication: DhitsApplication?
        get() = (activity as? BaseActivity)?.getDhitsApplication()

    /**
     * A null bundle is replaced with an empty one, so `onDialogPositiveButtonClicked` never
     * receives null arguments from this path.
     */
    fun notifyPositiveClicked(bundle: Bundle?, results: String?) {
        if (listener != null) {
            val b = bundle ?: Bundle()
            currentApplication?.repository?.sendDialogButtonEvent(requestKey, results)
            listener?.onDialogPositiveButtonClicked(this, b, requestCode)
        }
    }

    fun notifyNegativeClicked(bundle: Bundle?, results: String?) {
        if (listener != null) {
            val b = bundle ?: Bundle()
            currentApplication?.repository?.sendDialogButtonEvent(requestKey, results)
            listener?.onDialogNegativeButtonClicked(this, b, requestCode)
        }
    }

    fun notifyNeutralClicked(bundle: Bundle?, results: String?) {
        if (listener != null) {
            val b = bundle ?: Bundle()
            currentApplication?.repository?.sendDialogButtonEvent(requestKey, results)
            listener?.onDialogNeutralButtonClicked(this, b, requestCode)
        }
    }

    /**
     * All three values are replaced together, so a later call overwrites an earlier request code
     * and key.
     */
    fun setCallback(listener: Callback?, requestCode: Int, requestKey: String?) {
        this.listener = listener
        this.requestCode = requestCode
        this.requestKey = requestKey
    }

    /**
     * Cancellation first runs the framework handling, then the optional `cancelListener`.
     */
    final override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Request code 202 alone triggers a screen-view log before the dialog is built.
        if (requestCode == 202) {
            currentApplication?.repository?.logScreenViewWithContract("myヒッツ保存完了ダイアログ")
        }
        val builder = AlertDialog.Builder(requireActivity(), R.style.CustomDialogStyle)
        // With no arguments, the dialog is created with no title, message or buttons.
        val args = arguments ?: return builder.create()
        val data: Parcelable? = args.getParcelable("data")
        val dataList: ArrayList<Parcelable?>? =
            args.getParcelableArrayList("data_list")
        // The default close label is written into the arguments Bundle itself, so a positive
        // button is always added and later reads of `positive_button` see it.
        if (!args.containsKey("positive_button")) {
            args.putString("positive_button", requireContext().getString(R.string.button_close))
        }
        if (args.containsKey("icon_id")) {
            builder.setIcon(args.getInt("icon_id"))
        }
        if (args.containsKey("title")) {
            builder.setTitle(args.getString("title"))
        }
        if (args.containsKey("text")) {
            builder.setMessage(args.getString("text"))
        }
        // The single-choice list appears only when both the items resource and the checked index
        // are present.
        if (args.containsKey("items_id") && args.containsKey("checked_item")) {
            builder.setSingleChoiceItems(
                args.getInt("items_id"), args.getInt(
                    "checked_item"
                ), MultiActionClickListener(this, 0)
            )
        }
        val positiveLabel = args.getString("positive_button")
        // The positive listener receives the same `data`, `dataList` and label as the other
        // buttons, so each handler can tell which item the dialog was about.
        builder.setPositiveButton(
            positiveLabel, CheckedItemConfirmListener(
                data,
                dataList,
                this, positiveLabel
            )
        )
        if (args.containsKey("negative_button")) {
            val negativeLabel = args.getString("negative_button")
            builder.setNegativeButton(
                negativeLabel, DataSendClickListener(
                    data, dataList,
                    this, negativeLabel
                )
            )
        }
        if (args.containsKey("neutral_button")) {
            val neutralLabel = args.getString("neutral_button")
            builder.setNeutralButton(
                neutralLabel, DataSendAltClickListener(
                    data, dataList,
                    this, neutralLabel
                )
            )
        }
        return builder.create()
    }

    /**
     * Clearing the references here keeps the destroyed fragment from calling back into a caller
     * that may already be gone.
     */
    final override fun onDestroy() {
        super.onDestroy()
        if (listener != null) {
            listener = null
        }
        if (cancelListener != null) {
            cancelListener = null
        }
    }

    /**
     * `data` goes back as `dialog_key_data` and `data_list` as `dialog_key_datas`. A key that was
     * absent from the arguments is left out of the bundle.
     */
    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        var data: Parcelable? = null
        var dataList: ArrayList<out Parcelable?>? = null
        if (arguments != null) {
            data = arguments!!.getParcelable("data")
            dataList = arguments!!.getParcelableArrayList("data_list")
        }
        val bundle = Bundle()
        if (data != null) bundle.putParcelable(
            "dialog_key_data", data
        )
        if (dataList != null) bundle.putParcelableArrayList(
            "dialog_key_datas",
            dataList
        )
        listener?.onDialogDismiss(this, bundle, requestCode)
    }

    /**
     * This runs after `super.onStart()`, which shows the dialog, so the buttons and list already
     * exist. Each one is made non-focusable.
     */
    final override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog is AlertDialog) {
            val positiveButton: Button? = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.isFocusable = false
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton?.isFocusable = false
            val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            neutralButton?.isFocusable = false
            val listView = dialog.listView
            listView?.isFocusable = false
        }
    }

    /**
     * Committing with state loss allowed means `show` does not throw after the host has saved its
     * state. The added dialog may then not be restored.
     */
    final override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
