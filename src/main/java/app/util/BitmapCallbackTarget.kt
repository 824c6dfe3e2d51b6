/*
 * Relays a Glide bitmap load to an optional ImageUtils.ImageLoadCallback: onResourceReady hands
 * the decoded bitmap to onLoaded, and clearing does nothing.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapCallbackTarget(val callback: ImageUtils.ImageLoadCallback?) : CustomTarget<Bitmap>() {

  override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
    callback?.onLoaded(resource)
  }

  override fun onLoadCleared(placeholder: Drawable?) {
  }
}
