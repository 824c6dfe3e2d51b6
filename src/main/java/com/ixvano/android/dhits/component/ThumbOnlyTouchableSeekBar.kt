package com.ixvano.android.dhits.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.compose.runtime.internal.StabilityInferred

/**
 * ThumbOnlyTouchableSeekBar
 *
 */
@StabilityInferred(parameters = 0)
class ThumbOnlyTouchableSeekBar : AppCompatSeekBar {

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var touchingThumb = false

    /**
     * ThumbがActionの当たり判定となっているかどうかの判定
     * 
     * @param event
     * @return 判定
     */
    private fun isThumbHit(event: MotionEvent): Boolean {
        // copyBounds returns a new Rect, so the thumb is not changed; the hit area grows 50 px to
        // the right and downward only.
        val thumbCopyBounds = thumb.copyBounds()
        thumbCopyBounds.right += 50
        thumbCopyBounds.bottom += 50
        return thumbCopyBounds.contains(event.x.toInt(), event.y.toInt())
    }

    /**
     * イベント処理
     * 
     * @param event
     * @return
     */
    public override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar or one with no thumb keeps the default touch handling.
        if (!isEnabled || thumb == null) {
            return super.onTouchEvent(event)
        }
        // Events not handed to super are still reported as consumed, so a press off the thumb
        // neither moves the progress nor reaches the parent.
        var ret = true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isThumbHit(event)) {
                    touchingThumb = true
                    ret = super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                // An up always ends a drag that started on the thumb; any other up outside the
                // hit area is consumed without reaching super.
                if (touchingThumb || isThumbHit(event)) {
                    ret = super.onTouchEvent(event)
                }
                touchingThumb = false
            }
            MotionEvent.ACTION_CANCEL -> {
                touchingThumb = false
                ret = super.onTouchEvent(event)
            }
            // Moves only drag the thumb when the press started on it.
            MotionEvent.ACTION_MOVE -> if (touchingThumb) {
                ret = super.onTouchEvent(event)
            }
            else -> ret = super.onTouchEvent(event)
        }
        return ret
    }

    /**
     * Thumbの設定
     * 
     * @param thumb Thumb Drawable
     */
    override fun setThumb(thumb: Drawable) {
        super.setThumb(thumb)
    }
}
