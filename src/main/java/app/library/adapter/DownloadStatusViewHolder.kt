/*
 * Binds a CloudRight row without a checkbox: album art, an HTML-decoded title and an artist/album
 * subtitle from the item's cloud_right entry. A null context does not stop the bind. It only skips
 * the image and turns the combined subtitle into null, while the title and the single-name
 * subtitle cases still bind.
 */
package app.library.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight

/**
 * DLステータスViewHolder。
 */
@StabilityInferred(parameters = 0) public class DownloadStatusViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_rights, null)) {
    private val context: Context

    /** アルバム画像  */
    private val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val downloadView: ImageView
    override fun bind(context: Context?, item: AdapterItem?, viewType: Int) {
        // A null item or a missing cloud_right entry returns early, leaving every view as it was.
        val right: CloudRight? = item?.get("cloud_right") as CloudRight?
        if (right == null) return
        // アルバム画像
        val imageUrl = right.albumImage
        // Loading needs both a URL and a context; otherwise the icon is not touched.
        if (imageUrl != null && context != null) {
            ImageUtils.loadImage(context, iconView, imageUrl, 4, -1)
        }

        // 楽曲名
        val rcMusic = right.rcMusic
        // Null and empty titles both fall back to label_unknown_music.
        if (!TextUtils.isEmpty(rcMusic)) {
            var displayTitle: Spanned
            // The title is parsed as HTML, so entities such as "&amp;" are decoded.
            displayTitle = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(rcMusic, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(rcMusic)
            }
            titleView.setText(displayTitle)
        } else {
            titleView.setText(R.string.label_unknown_music)
        }

        // サブタイトル：アーティスト名/アルバム名
        val artist = right.artist
        val album = right.album
        // The branches are checked in order: both names use the combined format, then artist
        // alone, then album alone, and with neither the subtitle is GONE.
        if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(album)) {
            // With a null context this stays null, and setText(null) shows empty text while the
            // view remains VISIBLE.
            val subtitle: String?
            subtitle = context?.getString(R.string.hyphen_concat, artist, album)
            subtitleView.setText(subtitle)
            subtitleView.setVisibility(View.VISIBLE)
        } else if (!TextUtils.isEmpty(artist)) {
            subtitleView.setText(artist)
            subtitleView.setVisibility(View.VISIBLE)
        } else if (!TextUtils.isEmpty(album)) {
            subtitleView.setText(album)
            subtitleView.setVisibility(View.VISIBLE)
        } else {
            subtitleView.setVisibility(View.GONE)
        }
    }

    /**
     * itemView is the inflated item_cloud_rights layout, and the four views are looked up from it
     * once here.
     */
    init {
        this.context = context

        // ImageView image_icon
        iconView = itemView.findViewById(R.id.image_icon)

        // TextView text_title
        titleView = itemView.findViewById(R.id.text_title)

        // TextView text_subtitle
        subtitleView = itemView.findViewById(R.id.text_subtitle)
        downloadView = itemView.findViewById(R.id.image_download)
    }
}
