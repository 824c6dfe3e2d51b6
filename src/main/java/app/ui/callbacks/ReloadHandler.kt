package app.ui.callbacks

/**
 * Forwards the received signal to the favorite list fragment.
 */
class ReloadHandler(private val fragment: FavoriteMusicFragment) : (Any) -> Unit {
  override fun invoke(value: Any) {
    // The payload carries no data; only its arrival triggers the empty message.
    val unit = value as Unit
    fragment.showEmptyMessage()
  }
}
