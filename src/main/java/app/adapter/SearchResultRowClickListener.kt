package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class SearchResultRowClickListener(
    private val owner: SearchResultAdapter, private val item: AdapterItem, position: Int, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both branches send onMusicClick, so type does not change the outcome.
        when (type) {
            0 -> owner.listener.onMusicClick(item)
            else -> owner.listener.onMusicClick(item)
        }
    }
}
