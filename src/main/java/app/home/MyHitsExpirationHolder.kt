/*
 * Shows a month and a count taken from the MyHitsInfo in the item's "myHitsInfo" entry, writing
 * both into text views cached at construction.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHitsInfo
import app.viewholder.BaseViewHolder
import java.util.Calendar

class MyHitsExpirationHolder (context: Context?)
    : BaseViewHolder(
    LayoutInflater.from(context)
    .inflate(R.layout.item_home_my_hits_expiration,null))
{
    val expirationLayout = itemView.findViewById<LinearLayout>(R.id.layout_my_hits_expiration)!!
    val limitedCountText = itemView.findViewById<TextView>(R.id.text_limited_count)!!
    val limitedMonthText = itemView.findViewById<TextView>(R.id.text_limited_month)!!

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int
    ) {
        // Nothing is updated when the item, the context needed for the string resource, or the
        // myHitsInfo entry is missing, so the views keep their previous text.
        if(item == null) return

        if(context == null) return

        val myHitsInfo:MyHitsInfo = item["myHitsInfo"] as MyHitsInfo? ?: return

        val tempCalendar = myHitsInfo.targetTime
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = tempCalendar
        // Calendar.MONTH counts from zero, hence the +1: a targetTime in March gives 2, so 3 is
        // passed to the format string.
        val text = context.getString(R.string.home_my_hits_expiration,calendar[Calendar.MONTH] + 1)
        limitedMonthText.text = text
        val countText = myHitsInfo.limitedCount.toString()
        limitedCountText.text = countText
    }

}
