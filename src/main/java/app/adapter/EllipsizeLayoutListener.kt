/*
 * Checks a bound text view once its layout is ready, then unregisters itself so later layouts do
 * not run it again. A single line hides the more view. More lines show it, clip the text to one
 * ellipsized line and cache the cut first line under "ellipsized_text", which
 * ExpandableTextAdapter then binds directly.
 */
package app.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.ixvano.android.dhits.data.AdapterItem

/**
 * テキストの省略判定等を行う
 */
internal class EllipsizeLayoutListener(private val textView: TextView, private val moreView: TextView, private val item: AdapterItem) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val lineCount = textView.lineCount
        if (lineCount == 1) {
            // ellipsizedされるであろうタイミングで行数が1のままの場合はmoreViewを非表示
            moreView.visibility = View.GONE
        } else {
            moreView.visibility = View.VISIBLE
            // Read before ellipsize is set: setting it drops the current layout.
            val firstLine = textView.text.subSequence(0, textView.layout.getLineVisibleEnd(0)).toString()
            // あらかじめ行数を1に丸めておく
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            val availableWidth = (textView.width - textView.compoundPaddingLeft - textView.compoundPaddingRight).toFloat()
            // TextUtils.ellipsize returns text that fits unchanged and cuts text that does not, so
            // the cached string ends in an ellipsis whether or not the first line was too wide.
            val ellipsized = TextUtils.ellipsize(firstLine + "\u2026", textView.paint, availableWidth, TextUtils.TruncateAt.END).toString()
            item["ellipsized_text"] = ellipsized
        }
    }

}
