/*
 * Glide target for background images that shows every result blurred: a loaded bitmap drawable
 * passes through ImageUtils.blur, while error and placeholder drawables pass through
 * ImageUtils.toBitmapDrawable, which blurs them too.
 */
package app.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageViewTarget(val context: Context, val imageView: ImageView) : CustomTarget<Drawable>() {


  /**
   * Only a bitmap drawable is shown, blurred. Anything else leaves the view unchanged.
   */
  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    val bitmapDrawable = resource as? BitmapDrawable
    if (bitmapDrawable != null) {
      val blurredBitmap = ImageUtils.blur(context, bitmapDrawable.bitmap)
      imageView.setImageBitmap(blurredBitmap)
    }
  }

  override fun onLoadFailed(errorDrawable: Drawable?) {
    // A null error drawable leaves the view as it is.
    errorDrawable ?: return
    val drawable = ImageUtils.toBitmapDrawable(context, errorDrawable)
    imageView.setImageDrawable(drawable)
  }

  override fun onLoadCleared(placeholder: Drawable?) {
    // When the load is cleared, the blurred placeholder is put back into the view.
    placeholder ?: return
    val drawable = ImageUtils.toBitmapDrawable(context, placeholder)
    imageView.setImageDrawable(drawable)
  }
}
