/*
 * On click, this hides the clicked view, shows collapsedView, lifts the line limit on expandedView
 * so it holds the full text, and sets "expanded" to true in the item.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.ixvano.android.dhits.data.AdapterItem

class ExpandTextClickListener(
    private val collapsedView: TextView,
    private val expandedView: TextView,
    private val text: String, private val item: AdapterItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        v.visibility = View.GONE
        collapsedView.visibility = View.VISIBLE
        expandedView.maxLines = Int.MAX_VALUE
        expandedView.text = text
        item.put("expanded", true)
    }
}
