package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import androidx.renderscript.RenderScript
import androidx.renderscript.ScriptIntrinsicBlur
import app.codec.EmptyCoder
import app.imagecache.ImageDiskCache
import com.ixvano.android.dhits.R

object ImageUtils {

  /**
   * A quarter of the max heap in bytes, e.g. a 256 MiB heap gives 64 MiB.
   */
  val memoryCacheSize = Runtime.getRuntime().maxMemory().toInt() / 4

  /**
   * Only BitmapDrawable and NinePatchDrawable give a bitmap; any other drawable yields a
   * BitmapDrawable over null. The result is always blurred.
   */
  fun toBitmapDrawable(context: Context, drawable: Drawable): BitmapDrawable {
    val bitmap = when (drawable) {
      is BitmapDrawable -> drawable.bitmap
      is NinePatchDrawable -> {
        val bitmap = Bitmap.createBitmap(
          drawable.intrinsicWidth,
          drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
      }
      else -> null
    }
    return BitmapDrawable(context.resources, blur(context, bitmap))
  }

  /**
   * Returns a blurred ARGB_8888 copy and leaves the source untouched. 25 is the largest radius
   * ScriptIntrinsicBlur accepts.
   */
  fun blur(context: Context, bitmap: Bitmap?): Bitmap? {
    if (bitmap == null) {
      return null
    }
    // Copying through pixels gives an ARGB_8888 bitmap whatever the source config, matching the
    // U8_4 element.
    val inputPixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(inputPixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val blurredBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    blurredBitmap.setPixels(inputPixels, 0, blurredBitmap.width, 0, 0, blurredBitmap.width, blurredBitmap.height);

    val renderScript = RenderScript.create(context)
    val inputAllocation =
      Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)

    val outputAllocation = Allocation.createTyped(renderScript, inputAllocation.type)
    val scriptBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    scriptBlur.setRadius(25f)
    scriptBlur.setInput(inputAllocation)
    scriptBlur.forEach(outputAllocation)

    outputAllocation.copyTo(blurredBitmap)

    return blurredBitmap
  }

  /**
   * Valid only for 1..8, e.g. 2 gives "jacket" and 6 gives "tmp_jacket". Other values throw
   * ArrayIndexOutOfBoundsException.
   */
  fun imageTypeName(imageType: Int): String {
    // imageType is 1-based
    val names = arrayOf(
      "background", "jacket", "thumbnail", "video",
      "tmp_background", "tmp_jacket", "tmp_thumbnail", "tmp_video"
    )
    return names[imageType - 1]
  }

  fun setupGlide(context: Context) {
    // After l.g_2.j is set, later calls stop here.
    if (l.g_2.j != null) return

    val diskCache = ImageDiskCache(context.cacheDir)

    val glideBuilder = l.h_2(context)
    glideBuilder.g = 3
    glideBuilder.h = androidx.compose.ui.graphics.colorspace.j_2(diskCache)
    glideBuilder.d = t.g_2(memoryCacheSize)

    if (l.g_2.j != null) {
      throw IllegalArgumentException("Glide is already setup, check with isSetup() first")
    }
    l.g_2.j = glideBuilder.a()
  }

  /**
   * A null context counts as destroyed. A non-Activity context never does.
   */
  fun isContextDestroyed(context: Context?): Boolean {
    if (context == null) {
      return true
    }
    return if (context is Activity) {
      context.isDestroyed
    } else {
      false
    }
  }

  /**
   * Returns null for a null view, a destroyed context or an imageType outside 1..8. Types n and
   * n+4 share a branch. A negative placeholderRes selects that branch's default drawable.
   */
  fun loadImage(context: Context, view: ImageView?, url: String?, imageType: Int, placeholderRes: Int): k0.a_2? {
    if (view == null) {
      return null
    }
    if (isContextDestroyed(context)) {
      return null
    }
    setupGlide(context)

    // imageType values as used by imageTypeName
    return when (imageType) {
      2, 6 -> {
        val placeholder = ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.now_loading_noimage_600 else placeholderRes)
        // The context is checked again after the placeholder is resolved.
        if (!isContextDestroyed(context)) {
          l.g_2.f(context).i(url).run {
            this.B = placeholder
            this.C = placeholder
            this.F = j0.e.b
            // The key holds both url and type name, so one url loaded as different types is cached
            // separately.
            this.u = ImageCacheKey(url, imageTypeName(imageType))
            this.y_3 = EmptyCoder()
            i(view)
          }
        } else
          null
      }

      // Shown blurred
      1, 5 -> {
        val placeholder = ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.now_loading_noimage_900 else placeholderRes)
        if (!isContextDestroyed(context)) {
          // Blurred types load into ImageViewTarget instead of the view, and that target is
          // returned.
          val target = ImageViewTarget(context, view)
          l.g_2.f(context).i(url).apply {
            this.B = placeholder
            this.C = placeholder
            this.F = j0.e.b
            this.u = ImageCacheKey(url, imageTypeName(imageType))
            this.y_3 = EmptyCoder()
            this.b(target)
          }
          target
        } else
          null
      }

      4, 7 -> {
        val placeholder = ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.now_loading_noimage_112 else placeholderRes)
        if (!isContextDestroyed(context)) {
          l.g_2.f(context).i(url).run {
            this.B = placeholder
            this.C = placeholder
            this.F = j0.e.b
            this.u = ImageCacheKey(url, imageTypeName(imageType))
            this.y_3 = EmptyCoder()
            this.z = 0.1f
            i(view)
          }
        } else
          null
      }

      3, 8 -> {
        val placeholder =
          ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.placeholder_video else placeholderRes)
        if (!isContextDestroyed(context)) {
          l.g_2.f(context).i(url).run {
            this.B = placeholder
            this.C = placeholder
            this.F = j0.e.b
            this.u = ImageCacheKey(url, imageTypeName(imageType))
            this.y_3 = EmptyCoder()
            i(view)
          }
        } else
          null
      }
      else -> null
    } as k0.a_2?
  }

  /**
   * e.g. url "u" and type "jacket" give "u:ImageType:jacket:ImageType:".
   */
  class ImageCacheKey(url: String?, type: String) : l0.b("${url}:ImageType:$type:ImageType:")

  interface ImageLoadCallback {
    fun onLoaded(bitmap: Bitmap?)
  }
}
