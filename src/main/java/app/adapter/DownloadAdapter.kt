/*
 * Lists purchased tracks, each row's download mark taken from that track's status in
 * DownloadStatusStore, using ItemAdapter's headers-items-footers layout. Header taps send fixed
 * action codes through onStatusClick, and row taps pass their item to onItemClick. The enabled and
 * progressLevel fields are read only while binding, so a change shows on a row only once it is
 * bound again.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.download.DownloadStatusStore
import app.download.DownloadStatusStore.DownloadStatus
import app.library.adapter.DownloadStatusViewHolder
import app.library.adapter.SpacerHolder
import app.ui.adapter.DownloadAllHeaderViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.ShuffleNewPlaylistHeaderViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight

/**
 * The purchased tracks (cloud rights) with their download states from the status store. Header 10
 * offers shuffle (2) and a new playlist (3), header 14 "download the rest" (14).
 */
class DownloadAdapter(
    context: Context,
    list: List<AdapterItem>,
    private val statusStore: DownloadStatusStore,
    val listener: DownloadListener
) : ItemAdapter(context, list) {

    interface DownloadListener {
        fun onItemClick(item: AdapterItem?)

        fun onStatusClick(id: Int)
    }

    /** Progress of the running download in percent, shown on its row. */
    var progressLevel: Int = 0

    /** False while downloads are starting, so rows don't take taps. */
    var enabled: Boolean = true

    fun addHeader(item: AdapterItem) {
        // The header is not announced to RecyclerView here, and headers show in the order they
        // were added.
        headers.add(item)
    }

    /**
     * Types 10 and 14 fall in ItemAdapter's header range (1 to 100), so they are built here and
     * bound through bindText.
     */
    override fun createHeaderHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder = when (type) {
        10 -> ShuffleNewPlaylistHeaderViewHolder(context)
        14 -> DownloadAllHeaderViewHolder(context)
        else -> super.createHeaderHolder(parent, type, context)
    }

    /** Footer 108 is the space below the last row. */
    override fun createSubHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder =
        if (type == 108) SpacerHolder(context) else super.createSubHolder(parent, type, context)

    override fun bindText(vh: BaseViewHolder, context: Context, item: AdapterItem, type: Int, index: Int) {
        when (vh) {
            is ShuffleNewPlaylistHeaderViewHolder -> {
                vh.shuffleButton.setOnClickListener { listener.onStatusClick(2) }
                vh.newPlaylistButton.setOnClickListener { listener.onStatusClick(3) }
            }
            is DownloadAllHeaderViewHolder -> {
                vh.itemView.isEnabled = enabled
                // The tap checks enabled again because the flag may change after binding, while
                // isEnabled keeps the value from bind time.
                vh.itemView.setOnClickListener { if (enabled) listener.onStatusClick(14) }
            }
            else -> super.bindText(vh, context, item, type, index)
        }
    }

    /**
     * Type 297 lies in the item range (201 and above). Every other item type becomes a download
     * status row.
     */
    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder =
        if (type == 297) MessageViewHolder(context) else DownloadStatusViewHolder(context)

    override fun bindItem(vh: BaseViewHolder, context: Context, item: AdapterItem, type: Int, index: Int) {
        vh.bind(context, item, type)
        // Rows with no CloudRight under "cloud_right" stop here, so this method gives them no
        // mark, enabled state or click listener.
        val right = item["cloud_right"] as CloudRight? ?: return
        val status = statusStore.getOrCreateStatus(right.id.toString()).status
        // If the row's layout has no R.id.image_download, the mark step is skipped.
        vh.itemView.findViewById<ImageView>(R.id.image_download)?.apply {
            // Downloaded rows show the mark; running and waiting ones a faded one.
            visibility = when (status) {
                DownloadStatus.DOWNLOADED, DownloadStatus.DOWNLOADING, DownloadStatus.WAITING -> View.VISIBLE
                else -> View.INVISIBLE
            }
            alpha = when (status) {
                DownloadStatus.DOWNLOADED -> 1f
                // The mark fades in as the download runs. For example, progressLevel 0 gives 0.3,
                // 50 gives 0.3 + 0.35 = 0.65, and 100 gives 1.0.
                DownloadStatus.DOWNLOADING -> 0.3f + 0.7f * progressLevel / 100f
                else -> 0.3f
            }
        }
        vh.itemView.isEnabled = enabled
        vh.itemView.setOnClickListener { if (enabled) listener.onItemClick(item) }
    }
}
