/*
 * Binds a cached Music from the item's "music" entry into a row of the cache management screen:
 * jacket, title, cache size, an artist/album subtitle and a checkbox. The size comes from the
 * music's cloud resource. The check state comes from an optional "checked" entry in the same
 * adapter item, so it lives in the item rather than in the holder.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.constants.ByteSizes
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import java.math.BigDecimal

/**
 * キャッシュ管理表示画面のリスト項目のViewHolder
 */
class CacheItemViewHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_cache, null)
) {
    val jacketImage: ImageView = itemView.findViewById(R.id.image_jacket)
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)
    val sizeText: TextView = itemView.findViewById(R.id.text_size)
    val itemCheck: CheckBox = itemView.findViewById(R.id.item_check)

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        adapterItem ?: return
        context ?: return
        // Returns early when the item, the context or the music entry is missing.
        val music = adapterItem["music"] as Music? ?: return
        music.albumImageUri?.let { uri ->
            ImageUtils.loadImage(context, jacketImage, uri, 4, -1)
        }

        // 曲名設定
        music.title.apply {
            if (!TextUtils.isEmpty(this)) {
                titleText.text = this
            } else {
                titleText.setText(R.string.label_unknown_music)
            }
        }

        // キャッシュサイズ設定
        music.getCloudResource()?.apply {
            sizeText.visibility = View.VISIBLE
            // fileSize is divided by ByteSizes.megabyte to two decimal places, rounding away from
            // zero, so a quotient of 1.231 shows as 1.24 and any nonzero remainder raises the last
            // digit.
            val sizeMBDecimal = BigDecimal(fileSize).divide(
                ByteSizes.megabyte,
                2,
                // noinspection Deprecation
                BigDecimal.ROUND_UP
            )
            sizeText.text =
                "${context.getString(R.string.cache_size)}：${sizeMBDecimal.toString()} MB"
        } ?: run {
            sizeText.visibility = View.GONE
        }

        // 副タイトル（アーティスト／アルバム）設定
        val artistName = music.artist.name
        val albumTitle = music.album?.title
        // Both names present are joined through the hyphen_concat format string; if only one is
        // present it is shown alone; if neither is present the subtitle is hidden.
        if (!TextUtils.isEmpty(artistName) && !TextUtils.isEmpty(albumTitle)) {
            subtitleText.text = context.getString(
                R.string.hyphen_concat,
                artistName,
                albumTitle
            )
            subtitleText.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(artistName)) {
            subtitleText.text = artistName
            subtitleText.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(albumTitle)) {
            subtitleText.text = albumTitle
            subtitleText.visibility = View.VISIBLE
        } else {
            subtitleText.visibility = View.GONE
        }
        // チェック状態設定
        itemCheck.apply {
            // The checkbox is reset to unchecked first, so a recycled row does not keep the
            // previous item's check when this item has no "checked" key.
            isChecked = false
            if (adapterItem.containsKey("checked")) {
                isChecked = adapterItem["checked"] as Boolean
            }
        }
    }
}
