/*
 * View holder for a single program banner. It caches its views once at construction and, on bind,
 * loads the banner image of the program stored in the item.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.viewholder.BaseViewHolder
import app.util.ImageUtils

class HomeBannerHolder @SuppressLint("InflateParams") constructor(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_banner_content, null)) {

    val bannerView: View
    private val playIcon: ImageView

    init {
        val view = itemView
        // The !! makes construction fail at once if the layout lacks either view.
        bannerView = view.findViewById(R.id.image_banner)!!
        playIcon = view.findViewById(R.id.image_play)!!
    }

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        if (context == null) return
        // 番組バナー
        val program : Program? = item?.get("bannerProgram") as Program?
        val bannerUrl = program?.bannerUrl
        // When there is no URL, the image view is left unchanged.
        if (bannerUrl != null) {
            // 画像読み込み
            ImageUtils.loadImage(context, bannerView as ImageView,
                bannerUrl, 4, R.drawable.placeholder_banner)
        }
    }
}
