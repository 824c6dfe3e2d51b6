/*
 * On click, this passes the VideoProgramInfo stored under "videoProgram" in videoItem to the
 * adapter listener's onVideoProgramClick, and does nothing while that listener is null.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

class VideoClickListener(
    private val adapter: HomeSectionItemAdapter,
    item: AdapterItem?,
    position: Int,
    private val videoItem: AdapterItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onVideoProgramClick(videoItem["videoProgram"] as VideoProgramInfo?)
    }
}
