/*
 * Header that shows a point balance and an account message. The init block binds the account and
 * point the application object already holds, but only when both are present. Later binds update
 * the same views from the DPoint and DAccount objects in the item's "account" list. bindAccount
 * and bindPoint both change accountLayout, so the order in which they run decides whether it ends
 * up shown.
 */
package app.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.DAccount
import com.ixvano.android.dhits.data.DPoint
import app.util.ImageUtils
import app.viewholder.BaseViewHolder

class PointHeaderHolder(
    val context : Context
)
    :BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.header_point_home, null))
{

    val dpointIncLayout : View = itemView.findViewById(R.id.layout_dpoint_inc)!!
    val dpointLayout : View = itemView.findViewById(R.id.layout_d_point)!!
    val dpointMessageLayout : View = itemView.findViewById(R.id.layout_d_point_message)!!
    val dpointText : TextView = itemView.findViewById(R.id.text_d_point)!!
    val dpointUnitText : TextView = itemView.findViewById(R.id.text_d_point_p)!!
    val accountLayout : View = itemView.findViewById(R.id.layout_daccount)!!
    val accountMessageText : TextView = itemView.findViewById(R.id.text_daccount_message)!!
    val disclosureIndicator : ImageView = itemView.findViewById(R.id.image_disclosure_indicator)!!
    val stageRankImage : ImageView = itemView.findViewById(R.id.image_stage_rank)!!
    val rankImage : ImageView = itemView.findViewById(R.id.image_rank)!!

    /**
     * Runs before any bind. The cast requires the application context to be a DhitsApplication,
     * and the header keeps its inflated state when either the account or the point is null.
     */
    init {
        val pointLayout : View = itemView.findViewById(R.id.layout_points)!!
        val account = (context.applicationContext as DhitsApplication)
                .account
        val point = (context.applicationContext as DhitsApplication)
                .point

        if (account != null && point != null) {
            bindAccount(account)
            bindPoint(point)
        }
    }

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int
    ) {
        // A missing item or "account" entry leaves the views as they are. Elements are applied in
        // list order, and anything other than a DPoint or DAccount is skipped. A DAccount placed
        // after a DPoint can therefore hide the accountLayout that bindPoint just showed.
        val pointList = item?.get("account") as List<*>?
        if (pointList == null) {
            return
        }
        for (obj in pointList) {
            if (obj is DPoint) {
                bindPoint(obj)
            }
            if (obj is DAccount) {
                bindAccount(obj)
            }
        }
    }

    /**
     * The whole account row is hidden when display is off or the message is null or empty;
     * otherwise the message is shown, and the stage image, indicator and enabled state are set
     * from the account.
     */
    fun bindAccount(account : DAccount) {
        if (! account.isDisplay || account.message.isNullOrEmpty()) {
            accountLayout.visibility = View.GONE
        } else {
            // accountLayout表示
            accountMessageText.text = account.message
            accountLayout.visibility = View.VISIBLE
            // ステージ画像
            if (TextUtils.isEmpty(account.stageRankImageUrl)) {
                stageRankImage.visibility = View.GONE
            } else {
                stageRankImage.visibility = View.VISIBLE
                account.stageRankImageUrl?.let {
                    ImageUtils.loadImage(
                        context,
                        stageRankImage,
                        it,
                        2,
                        -1
                    )
                }
            }
            // No linkUrl hides the indicator and disables the row. A logged-in account keeps the
            // indicator's space but hides it and also disables the row. Only a non-empty linkUrl
            // with isLogin false shows the indicator and enables the row.
            if (TextUtils.isEmpty(account.linkUrl)) {
                disclosureIndicator.visibility = View.GONE
                accountLayout.setEnabled(false)
            } else if (account.isLogin) {
                disclosureIndicator.visibility = View.INVISIBLE
                accountLayout.setEnabled(false)
            } else {
                disclosureIndicator.visibility = View.VISIBLE
                accountLayout.setEnabled(true)
            }
        }
    }

    fun bindPoint(point : DPoint) {
        val messageType: DPoint.DPOINT_MESSAGE_TYPE = point.messageType
        // Both layouts start hidden, so exactly one branch below decides which one is shown, and
        // nothing is left over from an earlier bind.
        dpointMessageLayout.visibility = View.GONE
        dpointLayout.visibility = View.GONE
        if (messageType === DPoint.DPOINT_MESSAGE_TYPE.MESSAGE) {
            // MESSAGE with isLogin true shows the placeholder "---" in the positive colours, with
            // the rank image hidden but keeping its space. With isLogin false, the message layout
            // is shown and accountLayout is forced visible even if bindAccount hid it.
            if (point.isLogin) {
                dpointText.text = "---"
                dpointText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dpoint_positive
                    )
                )
                dpointUnitText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dpoint_positive_p
                    )
                )
                rankImage.visibility = View.INVISIBLE
                dpointLayout.visibility = View.VISIBLE
            } else {
                dpointMessageLayout.visibility = View.VISIBLE
                accountLayout.visibility = View.VISIBLE
            }
        } else if (messageType ===
            DPoint.DPOINT_MESSAGE_TYPE.DPOINT_ONLY
        ) {
            dpointText.text = point.dPoint
            // The sign only picks the colour pair for the number and its unit; the text itself is
            // point.dPoint as given.
            if (point.isNegativeNumber) {
                dpointText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dpoint_negative
                    )
                )
                dpointUnitText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dpoint_negative_p
                    )
                )
            } else {
                dpointText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dpoint_positive
                    )
                )
                dpointUnitText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dpoint_positive_p
                    )
                )
            }

            // ポイントランク画像
            if (!TextUtils.isEmpty(point.rankImageUrl)) {
                point.rankImageUrl?.let {
                    ImageUtils.loadImage(
                        context,
                        rankImage,
                        it,
                        2,
                        -1
                    )
                }
                rankImage.visibility = View.VISIBLE
            } else {
                rankImage.visibility = View.INVISIBLE
            }
            dpointLayout.visibility = View.VISIBLE
        } else {
            dpointMessageLayout.visibility = View.VISIBLE
        }
        // Set on every path, so this area is disabled after each bindPoint.
        dpointIncLayout.isEnabled = false
    }

}
