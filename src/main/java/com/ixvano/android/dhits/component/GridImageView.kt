/*
 * setImagePaths empties every slot, cancels each cell's earlier Glide request and starts one load
 * per url with a target that knows its cell index. onDraw then paints whichever slots hold a
 * bitmap, center-cropped into that slot's quarter.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.util.ImageUtils
import com.bumptech.glide.Glide
import recycler.GridImageTarget

/**
 * Shows up to four images in a 2×2 grid (top left, top right, bottom left, bottom right), each
 * cropped to fill its quarter. GridImageTarget puts each loaded image into its slot of bitmaps.
 */
class GridImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Slots 0–3 are in reading order. A null slot leaves its cell blank, and a null list makes
     * onDraw fall back to the plain ImageView drawing.
     */
    var bitmaps: MutableList<Bitmap?>? = MutableList(CELLS) { null }
    var loadedIndices: MutableList<Int>? = ArrayList()

    /**
     * Each cell's pending Glide target, kept so that the next setImagePaths can cancel it.
     */
    private val targets = arrayOfNulls<GridImageTarget>(CELLS)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val src = Rect()
    private val dst = Rect()

    /** Starts loading the images; earlier loads into this view are cancelled. */
    fun setImagePaths(vararg urls: String?) {
        if (ImageUtils.isContextDestroyed(context)) return
        ImageUtils.setupGlide(context)
        val requests = Glide.with(context)
        bitmaps?.let { for (i in it.indices) it[i] = null }
        loadedIndices?.clear()
        for (i in 0 until CELLS) {
            targets[i]?.let { requests.clear(it) }
            targets[i] = null
            // A missing or null url leaves its cell empty, and urls past the fourth are ignored.
            val url = urls.getOrNull(i) ?: continue
            targets[i] = requests.load(url).dontAnimate().into(GridImageTarget(this, i))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val images = bitmaps
        if (images == null) {
            super.onDraw(canvas)
            return
        }
        // These are integer halves: a 201×150 view gives 100×75 cells, which leaves the last pixel
        // column undrawn.
        val cellWidth = width / 2
        val cellHeight = height / 2
        for (i in 0 until CELLS) {
            val bitmap = images.getOrNull(i) ?: continue
            // Cell 3 gives column 3 % 2 = 1 and row 3 / 2 = 1, which is the bottom-right quarter.
            val left = (i % 2) * cellWidth
            val top = (i / 2) * cellHeight
            dst.set(left, top, left + cellWidth, top + cellHeight)
            centerCrop(bitmap, cellWidth, cellHeight)
            canvas.drawBitmap(bitmap, src, dst, paint)
        }
    }

    /** The middle part of the bitmap with the cell's aspect ratio. */
    private fun centerCrop(bitmap: Bitmap, cellWidth: Int, cellHeight: Int) {
        if (cellWidth <= 0 || cellHeight <= 0) {
            src.set(0, 0, bitmap.width, bitmap.height)
            return
        }
        // The larger scale makes the bitmap cover the cell. For a 100×100 cell and a 400×200
        // bitmap, scale is 0.5, so the crop is 200×200 starting at x = 100, y = 0.
        val scale = maxOf(cellWidth.toFloat() / bitmap.width, cellHeight.toFloat() / bitmap.height)
        val cropWidth = (cellWidth / scale).toInt().coerceAtMost(bitmap.width)
        val cropHeight = (cellHeight / scale).toInt().coerceAtMost(bitmap.height)
        val x = (bitmap.width - cropWidth) / 2
        val y = (bitmap.height - cropHeight) / 2
        src.set(x, y, x + cropWidth, y + cropHeight)
    }

    private companion object {
        const val CELLS = 4
    }
}
