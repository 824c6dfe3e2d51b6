/*
 * Packs the dialog's data and data list into a Bundle and reports it as a neutral-button click
 * under the request key.
 */
package app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable

/**
 * 選択された値と元の値をフラグメントに送信するためのリスナー.
 * 中立ボタン用
 */
class DataSendAltClickListener(
    data: Parcelable?,
    dataList: ArrayList<Parcelable?>?,
    customDialogFragment: CustomDialogFragment,
    requestKey: String?
) : DialogInterface.OnClickListener {

    private val fragment = customDialogFragment
    private val requestKey = requestKey
    private val data = data
    private val dataList = dataList

    /**
     * ボタンがクリックされた時に呼び出される。
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val data = Bundle()
        // Null values are left out rather than stored, so a receiver finds the key absent; the
        // clicked index which is not sent.
        this.data?.let {
            data.putParcelable("dialog_key_data", it)
        }
        this.dataList?.let {
            data.putParcelableArrayList("dialog_key_datas", it)
        }
        fragment.notifyNeutralClicked(data, requestKey)
    }
}
