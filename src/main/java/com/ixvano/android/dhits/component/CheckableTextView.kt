/*
 * Text view that implements Checkable and adds state_checked to its drawable state while checked,
 * so state-list backgrounds or text colors can follow the flag.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView

class CheckableTextView : AppCompatTextView, Checkable {
    private var checked: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun isChecked(): Boolean {
        return this.checked
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot requested here is where mergeDrawableStates writes state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (this.checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // Calling it with the current value does nothing. Otherwise the flag is stored and the
        // drawable state is rebuilt.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        // Uses setChecked rather than writing the field, so the refresh still happens.
        isChecked = !this.checked
    }

    companion object {
        val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    } // We need to define our own static field
}
