/*
 * Closes the host activity of the sleep timer fragment whenever an event arrives, whatever its
 * value.
 */
package app.hilt

import app.livedata.Event

/** 画面を閉じる */
class ActivityFinisher(private val fragment: SleepTimerFragment) :
    (Event<Boolean?>?) -> Unit {

    override fun invoke(eventBoolean: Event<Boolean?>?) {
        fragment.requireActivity().finish()
    }
}
