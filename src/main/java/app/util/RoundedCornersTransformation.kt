/*
 * A Glide transformation that redraws the input with rounded corners into a pooled or new
 * ARGB_8888 bitmap of the input's size, ignoring outWidth and outHeight. The radius is a companion
 * field, so every construction sets it for all instances. The cache id, equality and hash include
 * the radius, so results made with another radius are not reused.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedCornersTransformation(context: Context) : BitmapTransformation() {

  /**
   * Density comes from the system resources, not the context argument; density 2.0 gives 16
   * pixels.
   */
  init {
    // 8dp in pixels
    cornerRadius = Resources.getSystem().displayMetrics.density * 8
  }

  companion object {
    // Corner radius in pixels
    var cornerRadius: Float = 0f
  }

  override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    var bitmap: Bitmap? = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)

    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
    }

    val canvas = Canvas(bitmap!!)
    val paint = Paint().apply {
      // With the shader, the rounded rectangle is filled with the source pixels, and whatever lies
      // outside the corners is left undrawn.
      shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
      isAntiAlias = true
    }

    val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

    return bitmap
  }

  private val id: String
    // The id includes the corner radius
    get() = RoundedCornersTransformation::class.java.name + cornerRadius

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    messageDigest.update(id.toByteArray(Key.CHARSET))
  }

  override fun equals(other: Any?): Boolean = other is RoundedCornersTransformation && other.id == id

  override fun hashCode(): Int = id.hashCode()
}
