/*
 * Binds a maintenance entry into a row showing its open date, its title and an unread mark. The
 * date comes from the entry's millisecond timestamp and is formatted in the device's default time
 * zone and locale.
 */
package app.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Maintenance
import java.text.SimpleDateFormat
import java.util.Calendar

class MaintenanceViewHolder(context: Context) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_maintenance, null)) {

    private val dateView = itemView.findViewById<TextView>(R.id.text_date)
    private val titleView = itemView.findViewById<TextView>(R.id.text_title)
    private val markView = itemView.findViewById<ImageView>(R.id.image_mark)

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        // Returns without touching the views when the item or its maintenance entry is missing.
        val maintenance = item?.get("maintenance") as Maintenance? ?: return
        val cal = Calendar.getInstance()
        cal.timeInMillis = maintenance.openDate
        // Month and day are not zero-padded, so month 3 and day 5 print as 3.5 rather than 03.05.
        val sdf = SimpleDateFormat("yyyy.M.d")
        val dateText = sdf.format(cal.time)

        dateView?.text = dateText

        titleView?.text = maintenance.title

        // Unread entries show the mark, and read ones remove it from the layout.
        if (!maintenance.isRead) {
            markView?.visibility = View.VISIBLE
        } else {
            markView?.visibility = View.GONE
        }
    }
}
