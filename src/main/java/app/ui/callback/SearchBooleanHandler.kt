package app.ui.callback

import androidx.lifecycle.Observer

class SearchBooleanHandler internal constructor(val fragment: ProgramListFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // Null values are ignored; the flag turns outline clipping on or off.
        value?.let {
            fragment.customView.setClipOutline(it)
        }
    }
}
