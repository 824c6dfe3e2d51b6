/*
 * Button that, when created with attributes, reads four drawables from the styled attributes and
 * sets them as relative compound drawables at their intrinsic sizes.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.di.ResourceIds

class CustomButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyStyledAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyStyledAttributes(context, attrs)
    }

    /**
     * 属性値をコードから操作できるようにする
     */
    fun applyStyledAttributes(context: Context, attrs: AttributeSet?) {
        // A button created without attributes gets no compound drawables from here.
        attrs?:run {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsLayoutIds)
        // The indices are positions in ResourceIds.attrsLayoutIds: 2 is start, 1 is end, 0 is
        // bottom and 3 is top, so reordering that array swaps the sides. An absent attribute gives
        // null, which leaves that side empty.
        val start = typedArray.getDrawable(2)
        val end = typedArray.getDrawable(1)
        val bottom = typedArray.getDrawable(0)
        val top = typedArray.getDrawable(3)
        setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        typedArray.recycle()
    }
}
