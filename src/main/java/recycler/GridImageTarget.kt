/*
 * Glide target that fills one slot, index, of a GridImageView's bitmaps and redraws the view. A
 * successful load stores the bitmap and records the index in loadedIndices. Error and placeholder
 * drawables go into the same slot only when they are BitmapDrawables. A non-bitmap resource is
 * ignored, and a null bitmaps list leaves nothing stored.
 */
package recycler

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvano.android.dhits.component.GridImageView

class GridImageTarget(
    private val imageView: GridImageView,
    private val index: Int
) : CustomTarget<Drawable>() {

    override fun onLoadFailed(
        errorDrawable: Drawable?
    ) {
        if (errorDrawable is BitmapDrawable) {
            imageView.bitmaps?.set(index, errorDrawable.bitmap)
            imageView.invalidate()
        }
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        (resource as? BitmapDrawable)?.bitmap?.let {
            imageView.bitmaps?.set(index, it)
            imageView.invalidate()
            imageView.loadedIndices?.let {
                // The check keeps each index in loadedIndices once, even when the same slot loads
                // again.
                if (!it.contains(index)) {
                    it.add(index)
                }
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        if (placeholder is BitmapDrawable) {
            imageView.bitmaps?.set(index, placeholder.bitmap)
            imageView.invalidate()
        }
    }

}
