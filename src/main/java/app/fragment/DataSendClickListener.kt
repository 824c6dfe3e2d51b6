/*
 * Same packing as the neutral listener, but reported as a negative-button click under the request
 * key.
 */
package app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable

/**
 * 選択された値と元の値をフラグメントに送信するためのリスナー.
 * ネガティブボタン用
 */
class DataSendClickListener(
    data: Parcelable?,
    dataList: ArrayList<Parcelable?>?,
    customDialogFragment: CustomDialogFragment,
    requestKey: String?
) : DialogInterface.OnClickListener {

    private val fragment = customDialogFragment
    private val requestKey = requestKey
    private val data = data
    private val dataList = dataList

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val data = Bundle()
        this.data?.let {
            data.putParcelable("dialog_key_data", it)
        }
        this.dataList?.let {
            data.putParcelableArrayList("dialog_key_datas", it)
        }
        // Uses the same keys as the other dialog listeners, so one receiver can read any button's
        // result.
        fragment.notifyNegativeClicked(data, requestKey)
    }
}
