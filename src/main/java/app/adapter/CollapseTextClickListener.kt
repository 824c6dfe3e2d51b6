/*
 * Collapses an expanded text row: it hides the clicked view, shows the more button, limits the
 * text to one line and stores expanded = false, which the next bind reads.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.ixvano.android.dhits.data.AdapterItem

/**
 * 展開したテキストを1行に戻すListener
 */
internal class CollapseTextClickListener(private val moreButton: TextView, private val contentText: TextView, private val item: AdapterItem) : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
        moreButton.visibility = View.VISIBLE
        contentText.maxLines = 1
        item!!["expanded"] = false
    }

}
