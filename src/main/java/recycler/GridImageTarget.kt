package recycler

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.ixvano.android.dhits.component.GridImageView

/**
 * Writes each result into slot index of the view's bitmaps, then redraws.
 */
class GridImageTarget(
    private val imageView: GridImageView,
    private val index: Int
) : k0.f<a0.b>() {

    override fun d(
        e: Exception,
        errorDrawable: Drawable
    ) {
        // Only bitmap drawables are stored; others are ignored. A null bitmaps list still triggers
        // a redraw.
        if (errorDrawable is BitmapDrawable) {
            imageView.bitmaps?.set(index, errorDrawable.bitmap)
            imageView.invalidate()
        }
    }

    override fun e(
        resource: a0.b?,
        transition: j0.c<in a0.b>?
    ) {
        (resource as? z.i_2)?.bitmap?.let {
            imageView.bitmaps?.set(index, (resource as z.i_2).bitmap)
            imageView.invalidate()
            // Records index once, so this target never adds a duplicate to loadedIndices.
            imageView.loadedIndices?.let {
                if (!it.contains(index)) {
                    it.add(index)
                }
            }
        }
    }

    override fun f(placeholder: Drawable?) {
        if (placeholder is BitmapDrawable) {
            imageView.bitmaps?.set(index, placeholder.bitmap)
            imageView.invalidate()
        }
    }

}
