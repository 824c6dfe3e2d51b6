/*
 * Binds a Program's banner artwork into the same horizontal banner layout the plain banner holder
 * uses, reading the Program from the "bannerProgram" key and loading its bannerUrl with the banner
 * placeholder.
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
import com.ixvano.android.dhits.data.outline.Program

class ProgramBannerViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_banner, null)) {
    val playImage = itemView.findViewById<View>(R.id.image_play) as ImageView
    /**
     * Kept as View and cast to ImageView in bind, so a different view type under this id fails
     * only at bind time.
     */
    val bannerView: View = itemView.findViewById(R.id.image_banner)!!

    override fun bind(context: Context?, data: AdapterItem?, position: Int) {
        if (null == context) {
            return
        }
        val program = data?.get("bannerProgram") as Program?

        if (null == program) {
            return
        }

        // A null bannerUrl loads nothing, leaving a recycled holder with its old image.
        program.bannerUrl?.apply {
            ImageUtils.loadImage(context, bannerView as ImageView, this, 4, R.drawable.placeholder_banner)
        }
    }
}
