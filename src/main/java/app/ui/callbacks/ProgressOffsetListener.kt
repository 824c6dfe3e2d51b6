/*
 * Positions the swipe-refresh spinner once after the first layout, placing its end offset below
 * the status bar plus the play header's height.
 */
package app.ui.callbacks

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.ixvano.android.dhits.databinding.FragmentLibraryMyhitsBinding

/**
 * レイアウト時処理
 */
class ProgressOffsetListener(
    private val binding: FragmentLibraryMyhitsBinding,
    private val fragment: MyHitsFragment
    ): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The listener is removed first, so later layout passes do not redo the offset.
        binding.swipeRefresh.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val r = Rect()
        fragment.binding.root.getWindowVisibleDisplayFrame(r)
        val statusBarHeight = r.top
        binding.swipeRefresh.setProgressViewOffset(
                false, 0,
                statusBarHeight + binding.layoutHeaderPlay.height)
    }
}
