/*
 * Shows one banner image in a horizontal row item: bind takes the Banner stored under the
 * "banners" key of the adapter item and passes its image URL to ImageUtils along with the banner
 * placeholder drawable.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner

class BannerViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_banner, null)) {
    /**
     * The !! makes construction throw if the inflated layout lacks this id.
     */
    val bannerImage: View = itemView.findViewById(R.id.image_banner)!!

    override fun bind(context: Context?, data: AdapterItem?, position: Int) {
        if (null == context) {
            return
        }
        // A value of any other type under this key throws ClassCastException; a null result ends
        // bind with the image left as the previous bind set it.
        val newBanner = data?.get("banners") as Banner?

        if (null == newBanner) {
            return
        }

        newBanner.imageUrl?.apply {
            ImageUtils.loadImage(context, bannerImage as ImageView, this, 4, R.drawable.placeholder_banner)
        }
    }
}
