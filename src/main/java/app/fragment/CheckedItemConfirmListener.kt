/*
 * Sends the dialog's original data and the chosen single-choice index to the positive-button
 * callback under the request key.
 */
package app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable

/**
 * 単一選択有りのアラートダイアログで選択された値と元の値をフラグメントに送信するためのリスナー.
 */
class CheckedItemConfirmListener(
    data: Parcelable?,
    dataList: ArrayList<Parcelable?>?,
    customDialogFragment: CustomDialogFragment,
    requestKey: String?
) : DialogInterface.OnClickListener {

    private val fragment = customDialogFragment
    private val requestKey = requestKey
    private val data = data
    private val dataList = dataList

    override fun onClick(di: DialogInterface?, which: Int) {
        val data = Bundle()
        this.data?.let {
            data.putParcelable("dialog_key_data", it)
        }
        this.dataList?.let {
            data.putParcelableArrayList("dialog_key_datas", it)
        }
        // pendingId is written when a list item is clicked, as MultiActionClickListener does with
        // id 0; before any click it is null and "checked_item" is left out.
        fragment.pendingId?.let {
            data.putInt("checked_item", it)
        }
        fragment.notifyPositiveClicked(data, requestKey)
    }
}
