/*
 * Loads images into ImageViews and bitmap callbacks through Glide, which setupGlide configures
 * once, the first time it is called, with ImageDiskCache-backed disk storage and an in-memory LRU
 * cache. loadImage checks the view and context, sets Glide up, then picks a placeholder and a
 * target by image type. Every branch builds its load through request, whose ImageCacheKey
 * signature joins the url with the type name from imageTypeName, so one url is cached separately
 * per type. Background types go to ImageViewTarget, which blurs the loaded image with blur and
 * uses toBitmapDrawable to blur placeholder and error drawables.
 */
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
import app.imagecache.ImageDiskCache
import app.imagecache.ImageDiskCacheWriter
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.Key
import java.security.MessageDigest
import com.ixvano.android.dhits.R

object ImageUtils {

  /**
   * A quarter of the maximum heap in bytes, narrowed to Int before dividing; a 512 MiB limit gives
   * 134217728.
   */
  val memoryCacheSize = Runtime.getRuntime().maxMemory().toInt() / 4

  fun toBitmapDrawable(context: Context, drawable: Drawable): BitmapDrawable {
    // Only BitmapDrawable and NinePatchDrawable yield a bitmap; for any other drawable blur
    // receives null and the returned BitmapDrawable wraps no bitmap.
    val bitmap = when (drawable) {
      is BitmapDrawable -> drawable.bitmap
      is NinePatchDrawable -> {
        val bitmap = Bitmap.createBitmap(
          drawable.intrinsicWidth,
          drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must be set before draw; they match the intrinsic size so the nine-patch fills
        // the whole new bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
      }
      else -> null
    }
    return BitmapDrawable(context.resources, blur(context, bitmap))
  }

  fun blur(context: Context, bitmap: Bitmap?): Bitmap? {
    if (bitmap == null) {
      return null
    }
    // Pixels are copied into a new ARGB_8888 bitmap, so the source bitmap is left unchanged and
    // the allocation has the four 8-bit channels that Element.U8_4 expects.
    val inputPixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(inputPixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val blurredBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    blurredBitmap.setPixels(inputPixels, 0, blurredBitmap.width, 0, 0, blurredBitmap.width, blurredBitmap.height);

    val renderScript = RenderScript.create(context)
    val inputAllocation =
      Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)

    val outputAllocation = Allocation.createTyped(renderScript, inputAllocation.type)
    val scriptBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    // 25 is the largest radius ScriptIntrinsicBlur accepts.
    scriptBlur.setRadius(25f)
    scriptBlur.setInput(inputAllocation)
    scriptBlur.forEach(outputAllocation)

    outputAllocation.copyTo(blurredBitmap)

    // Each call creates and then destroys its own RenderScript context, script and both
    // allocations, so nothing carries over between blurs.
    scriptBlur.destroy()
    inputAllocation.destroy()
    outputAllocation.destroy()
    renderScript.destroy()

    return blurredBitmap
  }

  fun imageTypeName(imageType: Int): String {
    // imageType is 1-based
    val names = arrayOf(
      "background", "jacket", "thumbnail", "video",
      "tmp_background", "tmp_jacket", "tmp_thumbnail", "tmp_video"
    )
    // For example, 1 gives "background" and 8 gives "tmp_video"; any value outside 1..8 throws
    // ArrayIndexOutOfBoundsException.
    return names[imageType - 1]
  }

  @Volatile
  private var glideReady = false

  /**
   * Sets Glide up once: images are kept on disk in ImageDiskCache (one folder per image type) and
   * in a memory cache of memoryCacheSize bytes.
   */
  @Synchronized
  fun setupGlide(context: Context) {
    // The flag is checked under the object lock, so concurrent first calls reach Glide.init only
    // once.
    if (glideReady) return

    val diskCache = ImageDiskCache(context.cacheDir)

    val glideBuilder = GlideBuilder()
      .setLogLevel(Log.DEBUG)
      .setDiskCache(DiskCache.Factory { ImageDiskCacheWriter(diskCache) })
      .setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))

    // Glide is given the application context when there is one, rather than the context passed in.
    Glide.init(context.applicationContext ?: context, glideBuilder)
    glideReady = true
  }

  fun isContextDestroyed(context: Context?): Boolean {
    if (context == null) {
      return true
    }
    // Only an Activity can report being destroyed; any other non-null context counts as alive.
    return if (context is Activity) {
      context.isDestroyed
    } else {
      false
    }
  }

  /**
   * Returns null for a null view, a destroyed context or an imageType outside 1..8. Types 1 and 5,
   * 2 and 6, 4 and 7, 3 and 8 share a branch: callers pass 4 for jackets and 3 for video images.
   * A negative placeholderRes selects that branch's default drawable.
   */
  fun loadImage(context: Context, view: ImageView?, url: String?, imageType: Int, placeholderRes: Int): Target<*>? {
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
        // The context is checked again just before Glide.with, which throws for a destroyed
        // Activity.
        if (!isContextDestroyed(context)) {
          request(context, url, imageType, placeholder).into(view)
        } else
          null
      }

      // Shown blurred
      1, 5 -> {
        val placeholder = ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.now_loading_noimage_900 else placeholderRes)
        if (!isContextDestroyed(context)) {
          // This branch loads into a custom target instead of the view, so the result can be
          // blurred before it is shown; into returns that target.
          val target = ImageViewTarget(context, view)
          request(context, url, imageType, placeholder).into(target)
        } else
          null
      }

      4, 7 -> {
        val placeholder = ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.now_loading_noimage_112 else placeholderRes)
        if (!isContextDestroyed(context)) {
          // A second load of the same url at a tenth of the target size may show first and is
          // replaced by the full image; it bypasses request, so it has no placeholder or
          // signature.
          request(context, url, imageType, placeholder)
            .thumbnail(Glide.with(context).load(url).sizeMultiplier(0.1f))
            .into(view)
        } else
          null
      }

      3, 8 -> {
        val placeholder =
          ContextCompat.getDrawable(context, if (placeholderRes < 0) R.drawable.placeholder_video else placeholderRes)
        if (!isContextDestroyed(context)) {
          request(context, url, imageType, placeholder)
            .into(view)
        } else
          null
      }
      else -> null
    }
  }

  /**
   * The common part of every load: placeholder and error image, no cross-fade, only the decoded
   * image kept on disk, cached under url and image type.
   */
  private fun request(context: Context, url: String?, imageType: Int, placeholder: Drawable?): RequestBuilder<Drawable> =
    Glide.with(context).load(url)
      .placeholder(placeholder)
      .error(placeholder)
      .dontAnimate()
      .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
      .signature(ImageCacheKey(url, imageTypeName(imageType)))

  /**
   * Loads the image at url as a bitmap and hands it to callback (null when it fails).
   */
  fun loadBitmap(context: Context, url: String?, callback: ImageLoadCallback?) {
    if (isContextDestroyed(context)) return
    setupGlide(context)
    Glide.with(context).asBitmap().load(url).into(BitmapCallbackTarget(callback))
  }

  class ImageCacheKey(url: String?, type: String) : Key {
    /**
     * For example, url "a.jpg" with type "jacket" gives "a.jpg:ImageType:jacket:ImageType:"; a
     * null url appears as the text "null".
     */
    private val key = "${url}:ImageType:$type:ImageType:"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
      messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    /**
     * Equality and hash use only the key text that updateDiskCacheKey hashes, so keys equal in
     * memory also match on disk.
     */
    override fun equals(other: Any?): Boolean = other is ImageCacheKey && other.key == key

    override fun hashCode(): Int = key.hashCode()

    // ImageDiskCache reads the image type back out of this text.
    override fun toString(): String = key
  }

  interface ImageLoadCallback {
    /**
     * Receives the bitmap that loadBitmap loads, through BitmapCallbackTarget.
     */
    fun onLoaded(bitmap: Bitmap?)
  }
}
