package app.util

import android.graphics.Bitmap

/**
 * A null callback drops the loaded bitmap.
 */
class BitmapCallbackTarget(val callback: ImageUtils.ImageLoadCallback?) : k0.f() {

  override fun e(resource: Any?, glideAnimation: j0.c?) {
    val bitmap = resource as Bitmap?
    callback?.onLoaded(bitmap)
  }
}
