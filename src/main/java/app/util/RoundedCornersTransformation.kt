package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

class RoundedCornersTransformation(context: Context) :
  z.d(l.g_2.d(context).c_3) {

  /**
   * cornerRadius is shared by all instances, and each construction resets it. Density 2.0 gives 16
   * px.
   */
  init {
    // 8dp in pixels
    cornerRadius = Resources.getSystem().displayMetrics.density * 8
  }

  companion object {
    // Corner radius in pixels
    var cornerRadius: Float = 0f
  }

  override fun b(outWidth: Int, outHeight: Int, toTransform: Bitmap, pool: s.b): Bitmap {
    // A pool bitmap of the source size is reused when one is available.
    var bitmap = pool.e(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)

    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
    }

    val canvas = Canvas(bitmap)
    val paint = Paint().apply {
      shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
      isAntiAlias = true
    }

    val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
    // The output keeps the source size. outWidth and outHeight are not used.
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

    return bitmap
  }

  override fun getId(): String {
    // The id includes the corner radius
    return RoundedCornersTransformation::class.java.name + f0.e.e(cornerRadius)
  }
}
