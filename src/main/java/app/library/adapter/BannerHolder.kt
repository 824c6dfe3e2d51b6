/*
 * Binds a banner row: the banner image view is looked up once when the holder is built, and bind
 * takes a Banner from the item's "banner" key and loads its image URL into that view.
 */
package app.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner

class BannerHolder(context: Context) : BaseViewHolder(

    LayoutInflater.from(context).inflate(R.layout.item_myhits_banner, null)
) {

    val bannerImage: View

    init {
        val itemView = this.itemView
        bannerImage = itemView.findViewById(R.id.image_banner)
    }

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        // Returns without touching the view if the item is null or holds no Banner under "banner".
        // It also returns on a null context, because the image loader needs one.
        val banner: Banner = item?.get("banner") as Banner? ?: return
        if (context == null) {
            return
        }
        val imageUrl = banner.imageUrl
        if (imageUrl != null) {
            ImageUtils.loadImage(
                context,
                bannerImage as ImageView,
                imageUrl,
                4,
                R.drawable.placeholder_banner
            )
        }
    }
}
