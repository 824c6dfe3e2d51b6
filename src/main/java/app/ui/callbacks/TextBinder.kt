package app.ui.callbacks

import android.view.View

class TextBinder(private val fragment: DetailFragment) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Expects a Triple of three Strings. Any other shape, or a null element, throws.
        it as Triple<*, *, *>
        val title = it.first as String
        val subTitle = it.second as String
        val detail = it.third as String
        fragment.binding.titleView.text = title
        fragment.binding.subtitleView.text = subTitle
        fragment.binding.detailView.text = detail
        // Loading is hidden only after all three texts are set.
        fragment.binding.loadingView.visibility = View.GONE
        fragment.binding.contentView.visibility = View.VISIBLE
    }
}
