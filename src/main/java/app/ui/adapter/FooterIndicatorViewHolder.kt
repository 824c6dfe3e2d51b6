/*
 * Inflates a footer row and exposes its indicator view so the owner can show or hide it. Binding
 * changes nothing.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class FooterIndicatorViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_footer_indicator, null)) {
    /**
     * The !! makes construction fail at once if the layout lacks footer_indicator.
     */
    val indicatorLayout: View = itemView.findViewById(R.id.footer_indicator)!!

    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
    }
}
