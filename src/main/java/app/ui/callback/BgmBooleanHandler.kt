/*
 * Applies each non-null observed flag to clipToOutline on the fragment's recyclerView, when its
 * binding exists.
 */
package app.ui.callback

import androidx.lifecycle.Observer

class BgmBooleanHandler(val fragment: SearchDefaultFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        value?.let {
            fragment._binding?.recyclerView?.clipToOutline = it
        }
    }
}
