/*
 * Shows up to three notices from the item's "maintenance" entry in the three fixed slots of a
 * notice row. The constructor inflates the layout and caches each slot's container, date and title
 * view once. Bind then hides every slot and reveals one per notice, filling slot N from list index
 * N-1 with the notice's openDate, formatted in the default locale, and its title. Only lists of
 * exactly one, two or three notices show anything.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import app.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MaintenanceNoticeHolder @SuppressLint("InflateParams")
constructor(context : Context?) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_home_notice, null)
) {

    /**
     * Container, date and title views with the same suffix form one slot; each is looked up once,
     * and a missing id throws at construction through !!.
     */
    val noticeLayout1: ConstraintLayout = itemView.findViewById(R.id.layout_notice1)!!
    val noticeLayout2: ConstraintLayout = itemView.findViewById(R.id.layout_notice2)!!
    val noticeLayout3: ConstraintLayout = itemView.findViewById(R.id.layout_notice3)!!
    val date1: TextView = itemView.findViewById(R.id.text_date1)!!
    val date2: TextView = itemView.findViewById(R.id.text_date2)!!
    val date3: TextView = itemView.findViewById(R.id.text_date3)!!
    val title1: TextView = itemView.findViewById(R.id.text_title1)!!
    val title2: TextView = itemView.findViewById(R.id.text_title2)!!
    val title3: TextView = itemView.findViewById(R.id.text_title3)!!

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int
    ) {
        if (item == null) {
            return
        }

        // Hiding every slot first clears what an earlier bind of this recycled holder showed, so a
        // shorter list never leaves stale rows visible.
        noticeLayout1.visibility = View.GONE
        noticeLayout2.visibility = View.GONE
        noticeLayout3.visibility = View.GONE
        val noticeList = item["maintenance"] as List<Notice>?
        if (noticeList == null) {
            return
        }
        val size = noticeList.size
        val calendar : Calendar = Calendar.getInstance()
        // Sizes are matched exactly: an empty list, or one of four or more, matches no branch and
        // leaves all three slots hidden. For size 2, slots 1 and 2 get indices 0 and 1, while slot
        // 3 stays hidden.
        when (size){
            1 -> {
                calendar.timeInMillis = noticeList[0].openDate
                // The pattern prints month and day without zero padding, joined by dots, so a
                // single-digit month takes one character.
                date1.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(calendar.time)
                title1.text = noticeList[0].title
                noticeLayout1.visibility = View.VISIBLE
            }
            2 -> {
                calendar.timeInMillis = noticeList[1].openDate
                date2.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(calendar.time)
                title2.text = noticeList[1].title
                noticeLayout2.visibility = View.VISIBLE

                calendar.timeInMillis = noticeList[0].openDate
                date1.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(calendar.time)
                title1.text = noticeList[0].title
                noticeLayout1.visibility = View.VISIBLE
            }
            3 -> {
                calendar.timeInMillis = noticeList[2].openDate
                date3.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(calendar.time)
                title3.text = noticeList[2].title
                noticeLayout3.visibility = View.VISIBLE

                calendar.timeInMillis = noticeList[1].openDate
                date2.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(calendar.time)
                title2.text = noticeList[1].title
                noticeLayout2.visibility = View.VISIBLE

                calendar.timeInMillis = noticeList[0].openDate
                date1.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(calendar.time)
                title1.text = noticeList[0].title
                noticeLayout1.visibility = View.VISIBLE
            }
        }
    }
}
