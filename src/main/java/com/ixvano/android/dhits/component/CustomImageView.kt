/*
 * Image view that can swap its image without requesting a new layout. requestLayout is ignored
 * while layoutEnabled is false, and the two setters clear that flag only for the duration of the
 * image change.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.util.Logger

class CustomImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var layoutEnabled = true

    override fun requestLayout() {
        if (layoutEnabled) {
            super.requestLayout()
        }
    }

    fun setImageBitmapNoRequestLayout(bitmap: Bitmap?) {
        try {
            // The flag must return to true afterwards, or every later layout request from this
            // view would be dropped. The catch also restores it when the image change throws
            // OutOfMemoryError.
            layoutEnabled = false
            setImageBitmap(bitmap)
            layoutEnabled = true
        } catch (error: OutOfMemoryError) {
            val logLevel = Logger.logLevel
            layoutEnabled = true
        }
    }

    fun setImageResourceNoRequestLayout(resId: Int) {
        try {
            // Same guard as above, applied to an image set from a resource id.
            layoutEnabled = false
            setImageResource(resId)
            layoutEnabled = true
        } catch (error: OutOfMemoryError) {
            val logLevel = Logger.logLevel
            layoutEnabled = true
        }
    }
}
