/*
 * Lists menu titles as rows with a next arrow. For the three information titles, each row shows a
 * badge when unread notices or maintenance entries exist in the MusicDatabase. Each bind sets the
 * title, attaches a TitleClickListener and compares the title with string resources to choose the
 * badge query. Holders are created from one layout, and each holder gives its row the theme's
 * selectable background in its init block.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.MaintenanceTable
import app.database.MusicDatabase
import app.database.NoticeTable
import app.hilt.ContextFragmentBase.TitleListener
import com.ixvano.android.dhits.R

/**
 * メニュー一覧のアダプタ
 *
 */
class MenuAdapter(private val context: Context, private val items: List<String>?, val listener: TitleListener) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val vh = holder as MenuViewHolder
        val title = items?.get(position) ?: ""
        // An empty title leaves the recycled row untouched, with no new text and no new click
        // handler.
        if (!TextUtils.isEmpty(title)) {
            vh.titleText.text = title
            vh.rowView.setOnClickListener(TitleClickListener(this, title, holder, 1))

            // 新着バッジの表示/非表示の切り替え
            if (TextUtils.equals(title, context.getString(R.string.menu_information))) {
                // 未読のお知らせ・メンテナンス取得
                val database = MusicDatabase.getInstance(context)
                // The counts are queried on the binding thread each time the row is bound. With 2
                // unread notices and 0 maintenance entries, the sum is 2 and the badge is shown.
                val noticeCount =
                    database.countRows(NoticeTable().tableName, "read_flag=0")
                val maintenanceCount =
                    database.countRows(MaintenanceTable().tableName, "read_flag=0")
                if (noticeCount + maintenanceCount > 0) {
                    vh.badgeIcon.visibility = android.view.View.VISIBLE
                } else {
                    vh.badgeIcon.visibility = android.view.View.GONE
                }
            } else if (TextUtils.equals(title, context.getString(R.string.menu_information_dhits))) {
                // 未読のお知らせ取得
                val noticeCount =
                    MusicDatabase.getInstance(context).countRows(NoticeTable().tableName, "read_flag=0")
                // This row counts unread notices only and ignores maintenance entries.
                if (noticeCount > 0) {
                    vh.badgeIcon.visibility = android.view.View.VISIBLE
                } else {
                    vh.badgeIcon.visibility = android.view.View.GONE
                }
            } else if (TextUtils.equals(
                    title,
                    context.getString(R.string.menu_information_maintenance)
                )
            ) {
                // 未読のメンテナンス取得
                val maintenanceCount =
                    MusicDatabase.getInstance(context).countRows(MaintenanceTable().tableName, "read_flag=0")
                if (maintenanceCount > 0) {
                    vh.badgeIcon.visibility = android.view.View.VISIBLE
                } else {
                    vh.badgeIcon.visibility = android.view.View.GONE
                }
            } else {
                // Only ordinary titles reset the subtitle, arrow and mark visibility. The three
                // information rows change just the badge and keep whatever the layout or a
                // previous bind left.
                vh.subtitleText.visibility = android.view.View.GONE
                vh.nextIcon.visibility = android.view.View.VISIBLE
                vh.markIcon.visibility = android.view.View.GONE
                vh.badgeIcon.visibility = android.view.View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the view to the parent itself. viewType
        // is ignored, so every row uses this layout.
        val view = inflater.inflate(R.layout.item_simple_next, parent, false)
        return MenuViewHolder(view)
    }

    inner class MenuViewHolder(val rowView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(rowView) {
        /**
         * Views are looked up once here, and the layout must contain all five ids, or a null
         * result from findViewById fails when assigned to these non-null properties.
         */
        val titleText: TextView = itemView.findViewById(android.R.id.text1)
        val subtitleText: TextView = itemView.findViewById(android.R.id.text2)
        val nextIcon: ImageView = itemView.findViewById(R.id.image_next)
        val markIcon: ImageView = itemView.findViewById(R.id.image_mark)
        val badgeIcon: ImageView = itemView.findViewById(R.id.image_badge)

        init {
            val typedValue = TypedValue()
            // resolveAttribute with resolveRefs set to true yields the resource id of the theme's
            // selectableItemBackground, which gives the row touch feedback.
            rowView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            rowView.setBackgroundResource(typedValue.resourceId)
        }
    }
}
