/*
 * Click listener for a MainListAdapter row button: type 0 sends the item to onPlayProgram, and any
 * other type sends it to onVideoPlay.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ActionButtonListener(
    private val owner: MainListAdapter, private val item: AdapterItem, position: Int, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> owner.listener.onPlayProgram(item)
            else -> owner.listener.onVideoPlay(item)
        }
    }
}
