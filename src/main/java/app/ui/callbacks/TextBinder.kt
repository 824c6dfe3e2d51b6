/*
 * Takes a triple of three strings and fills the title, subtitle and description views in that
 * order. It then hides the loading indicator and reveals the content layout.
 */
package app.ui.callbacks

import android.view.View

class TextBinder(private val fragment: MusicHistoryFragment) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        it as Triple<*, *, *>
        val title = it.first as String
        val subTitle = it.second as String
        val detail = it.third as String
        fragment.binding.textTitle.text = title
        fragment.binding.textSubTitle.text = subTitle
        fragment.binding.textDescription.text = detail
        fragment.binding.progressLoading.visibility = View.GONE
        fragment.binding.layoutContents.visibility = View.VISIBLE
    }
}
