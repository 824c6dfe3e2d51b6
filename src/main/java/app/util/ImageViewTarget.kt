package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

class ImageViewTarget(val context: Context, val imageView: ImageView) : k0.f() {


  /**
   * Only a resource that casts to z.i_2 is shown, blurred. Anything else leaves the view
   * unchanged.
   */
  override fun e(resource: Any?, glideAnimation: j0.c) {
    val drawable = resource as a0.b?
    val bitmapDrawable = drawable as? z.i_2
    if (bitmapDrawable != null) {
      val blurredBitmap = ImageUtils.blur(context, bitmapDrawable.r.a)
      imageView.setImageBitmap(blurredBitmap)
    }
  }

  /**
   * Error and placeholder drawables are also blurred through toBitmapDrawable.
   */
  override fun d(exception: java.lang.Exception, errorDrawable: Drawable) {
    val drawable = ImageUtils.toBitmapDrawable(context, errorDrawable)
    imageView.setImageDrawable(drawable)
  }

  override fun f(placeholder: Drawable) {
    val drawable = ImageUtils.toBitmapDrawable(context, placeholder)
    imageView.setImageDrawable(drawable)
  }
}
