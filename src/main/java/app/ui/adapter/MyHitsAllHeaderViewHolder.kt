/*
 * Inflates a header row for the myHits-all action and exposes its icon so the adapter can work
 * with it. bind does nothing.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class MyHitsAllHeaderViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.header_my_hits_all, null)) {
    /**
     * Public so code outside the holder can reach the icon directly.
     */
    val myHitsAllIcon: ImageView = itemView.findViewById(R.id.image_my_hits_all)


    /**
     * Update the UI with the value.
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
    }
}
