/*
 * Draws one line of text that scrolls sideways in a loop when it is wider than the view, and draws
 * it still, placed by its XML gravity, when it fits. onDraw does all drawing itself and shifts the
 * canvas by an offset that ScrollHandler advances through delayed messages. The handler is made on
 * the first draw, which also starts it. Window visibility pauses or restarts it. A text change
 * stops it and marks it to scroll, so the next draw measures the new text.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class MarqueeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var scroller: ScrollHandler? = null
    /**
     * These run before the init block clears gravity, so they keep the gravity given by the
     * attributes; all later placement uses these copies.
     */
    private val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
    private val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK

    init {
        setHorizontalFadingEdgeEnabled(false)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        gravity = 0
    }

    /**
     * Top offset that places the text block by the captured vertical gravity. With no layout yet,
     * zero is returned.
     */
    private fun getGravityPaddingTop(): Int {
        var paddingTop = compoundPaddingTop
        val layout = layout ?: return 0
        val paddingBottom = compoundPaddingBottom
        // Example: height 100 with compound paddings 10 and 10 leaves 80; a 40-high text block
        // (getLineTop(lineCount) is the bottom of the last line) gives 20 when centered and 40 at
        // the bottom.
        val contentHeight = height - paddingTop - paddingBottom
        val lineTop = layout.getLineTop(layout.lineCount)
        when (verticalGravity) {
            Gravity.CENTER_VERTICAL -> paddingTop = (contentHeight - lineTop) / 2
            Gravity.BOTTOM -> paddingTop = (contentHeight - lineTop)
            else -> paddingTop = 0
        }
        return paddingTop
    }

    override fun onDraw(canvas: Canvas) {
        val scroller = this.scroller ?: ScrollHandler(this).also {
            this.scroller = it
        }

        // STOP with scrolling still true means a start is due, either on first draw or after
        // setText stopped the handler; once startScroll finds the text fits it clears scrolling,
        // so later draws skip this.
        if (scroller.state == ScrollHandler.STATE_STOP && scroller.scrolling) {
            scroller.startScroll()
        }

        canvas.translate(-scroller.scrollX, 0f)

        val textPaint = paint
        textPaint.color = currentTextColor
        val str = text.toString()
        val gravityPaddingTop = getGravityPaddingTop().toFloat()
        val textStartPosition = when (horizontalGravity) {
            // Example: width 300 and a 200-wide line start at 50 when centered and at 100 when
            // right-aligned; used only while not scrolling.
            Gravity.CENTER_HORIZONTAL -> (width - layout.getLineWidth(0)).div(2)
            Gravity.RIGHT -> width - layout.getLineWidth(0)
            else -> 0f
        }

        val firstTextX = if (scroller.scrolling) paddingLeft.toFloat() else textStartPosition
        // ascent is negative, so subtracting it puts the baseline one ascent below the gravity
        // offset.
        canvas.drawText(str, firstTextX, gravityPaddingTop + paddingTop - textPaint.ascent(), textPaint)

        // A second copy follows the first so the text loops while scrolling
        if (scroller .scrolling) {
            // loopOffset equals scrollRange, so at the end of a pass this copy sits exactly where
            // the first one started.
            val secondTextX = firstTextX + scroller.loopOffset
            canvas.drawText(str, secondTextX, gravityPaddingTop + paddingTop - textPaint.ascent(), textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (text.isEmpty()) {
            setMeasuredDimension(0, 0)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        val scroller = this.scroller ?: return
        if (visibility == VISIBLE) {
            scroller.startScroll()
        } else {
            scroller.stopScroll()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // Only a real change resets anything; the scroller is null during construction and before
        // the first draw, hence the safe calls.
        if (!TextUtils.equals(getText(), text)) {
            val scroller = this.scroller
            scroller?.scrolling = true
            scroller?.stopScroll()
        }
        super.setText(text, type)
    }

    /** Advances the marquee offset step by step through delayed messages. */
    class ScrollHandler(v: TextView) : Handler() {

        var state: Byte = 0
        var scrollRange = 0f
        var loopOffset = 0f
        var scrollX = 0f
        var scrolling = true
        /**
         * Pixels per tick are 30/33 dp, e.g. about 1.82 px at density 2; with a tick every 33 ms
         * that is roughly 27.5 dp per second.
         */
        val speed = 30 * v.context.resources.displayMetrics.density / 33
        private val viewRef = WeakReference(v)

        fun startScroll() {
            val textView = viewRef.get() ?: return
            textView.layout ?: return
            scrollX = 0f
            val viewWidth = textView.width - textView.compoundPaddingLeft - textView.compoundPaddingRight
            val lineWidth = textView.layout.getLineWidth(0)
            if (lineWidth == 0f) return
            val updateScrollX = maxOf(viewWidth - lineWidth, viewWidth / 3.0f)
            scrollRange = (lineWidth - viewWidth) + updateScrollX + viewWidth
            loopOffset = updateScrollX + lineWidth
            textView.invalidate()

            val overWidth = lineWidth - viewWidth

            if (overWidth > 0) {
                // A call while already scrolling only resets the offset and queues no second start
                // message.
                if (state != STATE_SCROLLING) {
                    state = STATE_START
                    sendEmptyMessageDelayed(MSG_START_SCROLL, 1200L)
                }
            } else {
                stopScroll()
                scrolling = false
            }
        }

        fun stopScroll() {
            // Repeat calls do nothing; otherwise all three pending message kinds are dropped and
            // the offset returns to zero.
            if (state == STATE_STOP) return
            state = STATE_STOP
            removeMessages(MSG_START_SCROLL)
            removeMessages(MSG_END_SCROLL)
            removeMessages(MSG_SCROLLING)
            scrollX = 0f
            val textView = viewRef.get()
            textView?.invalidate()
        }

        fun scrollStep() {
            if (state != STATE_SCROLLING) return
            removeMessages(MSG_SCROLLING)
            val textView = viewRef.get() ?: return
            scrollX += speed
            // Clamped at the end, which looks like the start, then held 1200 ms before
            // MSG_END_SCROLL.
            if (scrollX > scrollRange) {
                scrollX = scrollRange
                sendEmptyMessageDelayed(MSG_END_SCROLL, 1200L)
            } else {
                sendEmptyMessageDelayed(MSG_SCROLLING, 33L)
            }
            textView.invalidate()
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_START_SCROLL -> {
                    state = STATE_SCROLLING
                    scrollStep()
                }

                MSG_SCROLLING -> {
                    scrollStep()
                }

                MSG_END_SCROLL -> {
                    // A stale end message after a stop is ignored; otherwise the offset resets to
                    // zero and startScroll waits another 1200 ms before moving again.
                    if (state != STATE_SCROLLING) return
                    stopScroll()
                    startScroll()
                }

                else -> {}
            }
        }

        companion object {
            const val STATE_STOP = 0.toByte()
            private const val STATE_START = 1.toByte()
            private const val STATE_SCROLLING = 2.toByte()
            private const val MSG_START_SCROLL = 1
            private const val MSG_SCROLLING = 2
            private const val MSG_END_SCROLL = 3
        }
    }
}
