/*
 * Shows cloud-library albums as checkable rows for choosing rights to delete, and only downloaded
 * albums are enabled. Each bind fills the row, makes a tap on the row toggle its check box and
 * attaches a CheckChangeListener for this adapter and holder. It then looks up the album's
 * download status in the shared DownloadStatusStore to pick the text colours and the enabled flag.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.download.DownloadStatusStore.DownloadStatus
import app.download.DownloadStatusStore
import app.library.adapter.CheckableHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight

/**
 * クラウドライブラリの権利削除対象アルバムアダプター
 *
 */
class CloudRightsDeleteAdapter(context: Context,
                               list: List<AdapterItem>,
                               private val downloadStatusMap: DownloadStatusStore
) : ItemAdapter(context, list) {

    override fun bindItem(
        holder: BaseViewHolder?,
        context: Context,
        item: AdapterItem?,
        viewType: Int,
        position: Int
    ) {
        // The holder must be a CheckableHolder, which createItemHolder always returns; the casts
        // below throw if it is null or of another type.
        holder?.bind(context, item, position)
        // A tap on the row flips its check box.
        holder?.itemView?.setOnClickListener {
            (holder as CheckableHolder).checkBox.toggle()
        }
        with(holder as CheckableHolder) {
            // The listener is replaced on every bind, so a recycled holder does not keep the
            // previous row's listener.
            checkBox.setOnCheckedChangeListener(CheckChangeListener(this@CloudRightsDeleteAdapter, this))

            // クラウドライブラリのダウンロード済み以外は無効表示にする。
            val cloudRight = item?.get("cloud_right") as CloudRight?
            context.let { context ->
                // downloadStatusMap が保持しているステータスを取得する。cloudRight が無い場合は未DL扱い
                // とする。
                val status =
                    if (cloudRight != null) {
                        // The status is looked up by the cloud right id converted to a string, so
                        // an id of 42 uses the key "42".
                        downloadStatusMap.getOrCreateStatus(cloudRight.id.toString()).status
                    } else {
                        DownloadStatus.NOT_DOWNLOAD
                    }
                val titleText = itemView.findViewById<TextView>(R.id.text_title)
                val subtitleText = itemView.findViewById<TextView>(R.id.text_subtitle)
                with(holder) {
                    // Both branches set both colours and the enabled flag, because a recycled
                    // holder would otherwise keep the look of the row it showed before.
                    when (status) {
                        DownloadStatus.NOT_DOWNLOAD,
                        DownloadStatus.DOWNLOADING,
                        DownloadStatus.DOWNLOAD_STOPPED,
                        DownloadStatus.RIGHT_INVALID -> {
                            // 未DL、DL中、DL停止中, 権利無効のものは選択させない。
                            // ダウンロード済以外は項目を無効とする。
                            titleText.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.alvono_line
                                )
                            )
                            subtitleText.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.alvono_line
                                )
                            )
                            // A disabled row view does not perform its click, so the row-tap
                            // toggle set above does not fire for these albums.
                            itemView.isEnabled = false
                        }
                        else -> {
                            // ダウンロード済
                            titleText.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.alvono_black
                                )
                            )
                            subtitleText.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.alvono_black
                                )
                            )
                            // Downloaded albums, and any status not listed above, are shown in
                            // black and can be tapped.
                            itemView.isEnabled = true
                        }
                    }
                }
            }
        }
    }

    /**
     * The view type and parent are ignored, so every row uses a CheckableHolder.
     */
    override fun createItemHolder(group: ViewGroup, viewType: Int, context: Context): BaseViewHolder {
        return CheckableHolder(context)
    }
}
