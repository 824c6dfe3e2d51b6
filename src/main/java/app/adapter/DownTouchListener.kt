/*
 * Starts dragging the given playlist-edit row as soon as it is touched down, and consumes every
 * touch event by returning true.
 */
package app.adapter

import android.view.MotionEvent
import android.view.View

class DownTouchListener(private val owner: PlaylistEditAdapter, private val funCallback: PlaylistEditAdapter.PlaylistEditViewHolder) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            owner.listener.onStartDrag(funCallback)
        }
        return true
    }
}
