/*
 * Stops the music history fragment's pull-to-refresh spinner whenever its observed Unit event
 * fires.
 */
package app.ui.callbacks

public class MusicHistoryRefreshStopHandler(
    public final val fragment: MusicHistoryFragment
) : Function1<Unit, Unit> {
    public override fun invoke(unit: Unit) {
        fragment.binding.swipeRefresh.isRefreshing = false
    }
}
