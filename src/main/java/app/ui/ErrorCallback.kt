/*
 * Invoked with a Boolean result, it clears the view model's subtitle to an empty string when the
 * result is false and does nothing otherwise.
 */
package app.ui

import app.viewmodel.LibraryStatusViewModel

class ErrorCallback
    internal constructor(private val callback: LibraryStatusViewModel)
        : Function1<Boolean, Unit> {
        override fun invoke(result: Boolean) {
            if(!result) {
                callback.setSubtitle("")
            }
        }
    }
