/*
 * Expands a collapsed text: it hides the clicked view, shows moreView, lifts textView's line
 * limit, sets the full text, and then records expanded=true on the item.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.ixvano.android.dhits.data.AdapterItem

class ExpandToggleListener(
    private val moreView: TextView, private val textView: TextView, private val text: String?, private val item: AdapterItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
        moreView.visibility = View.VISIBLE

        textView.apply {
            maxLines = Int.MAX_VALUE
            setText(text)
        }

        item.put("expanded", true)
    }
}
