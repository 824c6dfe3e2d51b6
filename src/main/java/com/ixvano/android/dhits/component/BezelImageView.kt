/*
 * Draws an image view's content through an optional mask drawable into an offscreen bitmap, puts
 * an optional border drawable over it, and can show the image in gray while the view is pressed.
 * The constructor reads the mask, the border and the gray flag from styled attributes and makes
 * this view the callback of both drawables. setFrame then sizes the drawables and stores the
 * bounds that onDraw needs, so nothing is drawn until a frame is set. onDraw reuses one ARGB
 * bitmap, makes a new one only when the bounds size changes, and copies it to the view's canvas.
 */
package com.ixvano.android.dhits.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.ixvano.android.dhits.R

class BezelImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {
    private var grayWhenPressed: Boolean = false
    private val maskDrawable: Drawable?
    private val borderDrawable: Drawable?
    private val blackPaint: Paint = Paint()
    private val maskPaint: Paint = Paint()
    private var bounds: Rect? = null
    private var boundsF: RectF? = null
    /**
     * Starts as a 1x1 placeholder so onDraw always has a bitmap to recycle. bufferWidth and
     * bufferHeight start at 0, so the first draw with a real size always makes a new bitmap.
     */
    private var buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var bufferWidth = 0
    private var bufferHeight = 0
    /**
     * Built in init only when the gray flag is on, and read only while that flag is true.
     */
    private var grayscaleFilter: ColorMatrixColorFilter? = null
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Each drawable takes the view's state only when it is stateful, so selectors inside it
        // follow pressed or checked changes.
        borderDrawable?.takeIf { it.isStateful }?.let { it.state = drawableState }
        // Keep the mask drawable's state in sync too.
        maskDrawable?.takeIf { it.isStateful }?.let { it.state = drawableState }
        // When the view copies its parent's state, a redraw is also scheduled for the next
        // animation frame.
        if (isDuplicateParentStateEnabled) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun invalidateDrawable(who: Drawable) {
        // The mask and border have this view as their callback, so their own invalidations must
        // redraw the whole view.
        if (who == borderDrawable || who == maskDrawable) {
            invalidate()
        } else {
            super.invalidateDrawable(who)
        }
    }

    @SuppressLint("DrawAllocation") // bitmap creation is guarded
    override fun onDraw(canvas: Canvas) {
        // Only setFrame sets bounds. Before that, and for zero-sized bounds, nothing is drawn.
        val b = bounds ?: return
        val drawWidth = b.width()
        val drawHeight = b.height()
        if (drawWidth == 0 || drawHeight == 0) return
        // E.g. going from 100x100 to 120x100 recycles the old bitmap and makes a new one. An
        // unchanged size only clears the bitmap to transparent, so the previous frame doesn't show
        // through.
        if (drawWidth != bufferWidth || drawHeight != bufferHeight) {
            buffer.recycle()
            buffer = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888)
            bufferWidth = drawWidth
            bufferHeight = drawHeight
        } else {
            buffer.eraseColor(Color.TRANSPARENT)
        }
        val buffer = Canvas(buffer)
        val grayscaleFilter = grayscaleFilter
        val grayWhenPressed = grayWhenPressed
        val maskDrawable = maskDrawable
        val maskPaint = maskPaint
        if (maskDrawable != null) {
            // The mask is drawn first and serves as the destination. The layer opened with
            // maskPaint (SRC_IN) is composited onto it at restore, which keeps image pixels only
            // where the mask has alpha, and turns them gray while pressed.
            val saved = buffer.save()
            // Use the mask drawable as a mask for the image view source content.
            maskDrawable.draw(buffer)
            maskPaint.colorFilter = if (grayWhenPressed && isPressed) grayscaleFilter else null
            buffer.saveLayer(boundsF, maskPaint)
            super.onDraw(buffer)
            buffer.restoreToCount(saved)
        } else {
            if (grayWhenPressed && isPressed) {
                val saved = buffer.save()
                // With no mask, an opaque black rectangle acts as a full mask. SRC_IN then keeps
                // the whole image but passes it through the grayscale filter.
                buffer.drawRect(0f, 0f, bufferWidth.toFloat(), bufferHeight.toFloat(), blackPaint)
                maskPaint.colorFilter = grayscaleFilter
                buffer.saveLayer(boundsF, maskPaint)
                super.onDraw(buffer)
                buffer.restoreToCount(saved)
            } else {
                super.onDraw(buffer)
            }
        }
        // Drawn after the layer is restored, so the border sits above the masked image and is not
        // filtered.
        borderDrawable?.draw(buffer)
        // setFrame always anchors b at 0,0, so the bitmap lands at the view's origin.
        canvas.drawBitmap(this.buffer, b.left.toFloat(), b.top.toFloat(), null)
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // E.g. l=0, t=0, r=100, b=150: the width 100 is smaller than the height 150, so the bottom
        // becomes t+100 and the view is square. When the width is not smaller, the frame passes
        // through unchanged.
        val width: Int
        val height: Int
        // Clamp the height to the width.
        if (r - l < b - t) {
            width = r
            height = t + (r - l)
        } else if (b - t > r - l) {
            height = b
            width = height
        } else {
            width = r
            height = b
        }
        val frameChanged = super.setFrame(l, t, width, height)
        // Bounds are in local coordinates with origin 0,0 and take the size of the clamped frame.
        // The mask, the border and the offscreen bitmap all share them.
        val bounds = Rect(0, 0, width - l, height - t)
        borderDrawable?.bounds = bounds
        maskDrawable?.bounds = bounds
        this.bounds = bounds
        boundsF = RectF(bounds)
        return frameChanged
    }

    /**
     * Claims the mask and border as this view's own drawables, so their invalidations and
     * animations are accepted.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return who == borderDrawable || who == maskDrawable || super.verifyDrawable(who)
    }

    init {
        @Suppress("CustomViewStyleable")
        val a = context.obtainStyledAttributes(attrs, R.styleable.BezelImageView, defStyle, 0)
        val mask = a.getDrawable(ICS_MASK_INDEX)
        if (mask != null) {
            mask.callback = this
        }
        maskDrawable = mask
        val border = a.getDrawable(ICS_BORDER_INDEX)
        if (border != null) {
            border.callback = this
        }
        borderDrawable = border
        // Keeps the field's false when the attribute is absent.
        grayWhenPressed = a.getBoolean(ICS_GRAY_INDEX, grayWhenPressed)
        a.recycle()
        blackPaint.color = Color.BLACK
        // SRC_IN on the layer paint is what lets the mask or black rectangle drawn first clip the
        // image.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        if (grayWhenPressed) {
            val grayscaleMatrix = ColorMatrix()
            // A saturation of 0 maps each color to a gray of the same luminance.
            grayscaleMatrix.setSaturation(0f)
            grayscaleFilter = ColorMatrixColorFilter(grayscaleMatrix)
        }
    }

    companion object {
        // Constants for accessing attribute values.
        private const val ICS_MASK_INDEX = R.styleable.BezelImageView_maskDrawable
        private const val ICS_BORDER_INDEX = R.styleable.BezelImageView_borderDrawable
        private const val ICS_GRAY_INDEX = R.styleable.BezelImageView_desaturateOnPress
    }
}
