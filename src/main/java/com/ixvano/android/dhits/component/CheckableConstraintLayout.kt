/*
 * Makes a ConstraintLayout Checkable by keeping a checked flag and adding state_checked to its
 * drawable state. State-list backgrounds, and children that duplicate the parent's state, can then
 * react to it.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout

class CheckableConstraintLayout : ConstraintLayout, Checkable {
    private var checked: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun isChecked(): Boolean {
        return checked
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1) // +1 for the checked state
        if (checked) {
            // Writes state_checked into the spare slot reserved by extraSpace + 1. Without that
            // slot the merge would have no room.
            View.mergeDrawableStates(state, CHECKED_STATE_SET)
        }
        return state
    }

    override fun setChecked(checked: Boolean) {
        // Only a real change refreshes the drawable state, so repeated calls with the same value
        // cause no redraw.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        // Goes through setChecked so that the drawable state is refreshed.
        isChecked = !checked
    }

    companion object {
        val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    } // We need to define our own static field
}
