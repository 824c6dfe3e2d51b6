/*
 * Shows sleep-timer choices as single-choice rows, each a pair of minutes and a selected flag.
 * Binding sets the label and the radio button, and a tap on either the radio or the row reports
 * the holder's current adapter position to the IntListener, which keeps the selection state.
 */
package app.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hilt.AdapterFragment
import com.ixvano.android.dhits.R

/**
 * スリープタイマーのリスト表示設定で使用するアダプタ
 *
 */
class SleepTimerAdapter(val context: Context, val items: List<Pair<Int, Boolean>>?,
                                val listener: AdapterFragment.IntListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private val inflater = LayoutInflater.from(context)

	override fun getItemCount(): Int {
		return items?.size ?: 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val holder = holder as ItemViewHolder

		// A missing list or entry reads as 0 minutes and unselected, and 0 or less shows the off
		// label. For example, the pair (30, true) shows the minute string for 30 with the radio
		// checked.
		val value = items?.get(position)?.first ?: 0
		val valid = items?.get(position)?.second ?: false

		if (value > 0) {
			holder.label.text = context.getString(R.string.sleep_timer_minute, value)
		} else {
			holder.label.text = context.getString(R.string.sleep_timer_off)
		}

		holder.radio.isChecked = valid

		holder.radio.setOnClickListener { listener.onSelected(holder.adapterPosition) }
		holder.root.setOnClickListener { listener.onSelected(holder.adapterPosition) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = inflater.inflate(R.layout.item_single_choice, parent, false)
    return ItemViewHolder(view)
	}

	inner class ItemViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
		val label = itemView.findViewById<TextView>(android.R.id.text1)
		val radio = itemView.findViewById<RadioButton>(R.id.radio_valid)

		/**
		 * Resolves the theme's selectableItemBackground so the row shows touch feedback.
		 */
		init {
      val holder = TypedValue()
      root.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, holder, true)
      root.setBackgroundResource(holder.resourceId)
		}
	}
}
