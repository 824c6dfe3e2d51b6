/*
 * Sends every touch on a ScrollIndexView to a gesture detector kept on that view. The detector is
 * created on first touch with the view's FlingListener and reused afterwards, so gesture state
 * carries across events.
 */
package recycler

import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import app.util.Logger
import com.ixvano.android.dhits.component.ScrollIndexView

/**
 * 索引スクロールビュー用タッチリスナー
 */
class ScrollIndexTouchListener(val indexView: ScrollIndexView) : View.OnTouchListener {

    /**
     * handle touch event
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // スクロール用ジェスチャーリスナーを取得
        var detector = indexView.gestureDetector
        // The detector is stored back on the view, so later touches and other listeners on the
        // same view share it.
        if (detector == null) {
            detector = GestureDetectorCompat(
                indexView.getContext(),
                ScrollIndexView.FlingListener(indexView)
            )
            indexView.gestureDetector = detector
        }
        if (Logger.logLevel >= Logger.LOG_DEBUG) {
        }
        // The detector's result decides whether this touch counts as consumed.
        return detector!!.onTouchEvent(event)
    }
}
