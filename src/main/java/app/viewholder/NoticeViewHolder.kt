/*
 * Binds a notice into a row with its open date, its title and a mark that shows only while the
 * notice is unread. It reads the notice key but otherwise follows the maintenance row step by
 * step.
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
import com.ixvano.android.dhits.data.Notice
import java.text.SimpleDateFormat
import java.util.Calendar

class NoticeViewHolder(context: Context ) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice, null)) {

    private val dateView = itemView.findViewById<TextView>(R.id.text_date)
    private val titleView = itemView.findViewById<TextView>(R.id.text_title)
    private val markView = itemView.findViewById<ImageView>(R.id.image_mark)

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        // A missing item or notice leaves the row unchanged.
        val notice = item?.get("notice") as Notice? ?: return
        val cal = Calendar.getInstance()
        // The timestamp is read in the device's default time zone, so the same value can print as
        // a different day in another zone.
        cal.timeInMillis = notice.openDate
        val sdf = SimpleDateFormat("yyyy.M.d")
        val dateText = sdf.format(cal.time)
        dateView?.text = dateText
        titleView?.text = notice.title

        if (!notice.isRead) {
            markView?.visibility = View.VISIBLE
        } else {
            markView?.visibility = View.GONE
        }

    }
}
