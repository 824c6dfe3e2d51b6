package app.ui.callbacks

import com.ixvano.android.dhits.R

/** Shows the message for users who are not logged in. */
class EmptyLoginHandler(private val emptyFragment: MyHitsFragment) : (Any) -> Unit {
  override fun invoke(value: Any) {
    val unit = value as Unit
    val ctx = emptyFragment.context
    // A detached fragment shows no message, but its empty views are still hidden.
    if (ctx != null) {
      emptyFragment.showMessage(ctx.getString(R.string.empty_non_login))
    }
    emptyFragment.hideEmptyViews()
  }
}
