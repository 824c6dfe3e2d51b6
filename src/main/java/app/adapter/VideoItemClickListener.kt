/*
 * Reports a video program click to the owner's listener, together with the owner's viewMode. It
 * passes the VideoProgramInfo stored under "videoProgram" in videoItem. Nothing happens when the
 * owner has no listener.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

/**
 * 動画番組をクリックしたときのListener
 */
internal class VideoItemClickListener(private val owner: HomeSectionItemAdapter, item: AdapterItem?, position: Int, videoItem: AdapterItem) : View.OnClickListener {
    private val videoItem: AdapterItem
    override fun onClick(v: View) {
        owner.listener?.onVideoPlaylistClick(videoItem["videoProgram"] as VideoProgramInfo?, owner.viewMode)
    }

    init {
        this.videoItem = videoItem
    }
}
