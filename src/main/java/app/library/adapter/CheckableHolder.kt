/*
 * Binds a CloudRight row that carries a checkbox: album art, an HTML-decoded song title, an
 * artist/album subtitle and the checked state, each read from the AdapterItem by key. The views
 * are looked up once in init and reused on every bind. If the context is null or the item has no
 * cloud_right entry, bind changes nothing, not even the checkbox, so the row keeps what it showed
 * before.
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
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight

/**
 * チェック可能なViewHolder。
 */
@StabilityInferred(parameters = 0) public class CheckableHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_rights_delete, null)) {
    private val context: Context

    /** アルバム画像  */
    private val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    val checkBox: CheckBox
    override fun bind(context: Context?, item: AdapterItem?, viewType: Int) {
        // The context is required here, because the image loader and the subtitle format string
        // both need it.
        if (context == null) return
        val right: CloudRight? = item?.get("cloud_right") as CloudRight?
        if (right != null) {
            // アルバム画像
            val imageUrl = right.albumImage
            // With no album image URL, no load is started and the icon is left as it is.
            if (imageUrl != null) {
                ImageUtils.loadImage(
                    context,
                    iconView,
                    imageUrl,
                    4,
                    -1
                )
            }

            // 楽曲名
            val rcMusic = right.rcMusic
            // TextUtils.isEmpty is true for both null and "", so either case shows
            // label_unknown_music.
            if (!TextUtils.isEmpty(rcMusic)) {
                var displayTitle: Spanned
                // The title is parsed as HTML, so "A &amp; B" shows as "A & B"; both branches use
                // legacy parsing.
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
            // Artist "X" with album "Y" gives the hyphen_concat format of both. If only one of
            // them is set, that value is shown alone. If neither is set, the subtitle is hidden
            // with GONE.
            if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(album)) {
                val subtitle = context.getString(R.string.hyphen_concat, artist, album)
                subtitleView.text = subtitle
                subtitleView.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(artist)) {
                subtitleView.text = artist
                subtitleView.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(album)) {
                subtitleView.text = album
                subtitleView.visibility = View.VISIBLE
            } else {
                subtitleView.visibility = View.GONE
            }

            // チェック状態
            val b = item?.get("checked")
            // A missing "checked" entry means unchecked; a present entry must be a Boolean or the
            // cast throws. The !! cannot fail, because b is non-null only when item is non-null.
            val checked = if (b != null) {
                item!!.get("checked") as Boolean
            } else {
                false
            }
            checkBox.isChecked = checked
        }
    }

    /**
     * Runs after the base constructor, so itemView is already the inflated
     * item_cloud_rights_delete layout.
     */
    init {
        this.context = context

        // ImageView image_icon
        iconView = itemView.findViewById(R.id.image_icon)

        // TextView text_title
        titleView = itemView.findViewById(R.id.text_title)

        // TextView text_subtitle
        subtitleView = itemView.findViewById(R.id.text_subtitle)

        // チェックボックス
        checkBox = itemView.findViewById(R.id.item_check)
    }
}
