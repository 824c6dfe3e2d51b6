package app.livedata

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.fragment.CustomDialogFragment

/**
 * A dialog callback that turns each button press or dismissal into an [Event] holding a
 * [ResultStateInfo], so a view model can hand dialog results to the fragment that observes it.
 */
class EventTrigger : MutableLiveData<EventTrigger.Event>(), CustomDialogFragment.Callback {

    class Event(value: Any?) : app.livedata.Event<Any?>(value)

    /** REQUEST: positive button, CANCEL: negative button, NEUTRAL, DISMISS. */
    enum class ResultMessageType {
        REQUEST,
        CANCEL,
        NEUTRAL,
        DISMISS
    }

    class ResultStateInfo(
        val messageType: ResultMessageType,
        val dialog: CustomDialogFragment?,
        val bundle: Bundle?,
        val requestCode: Int
    ) {
        val status: ResultMessageType get() = messageType
        val state: ResultMessageType get() = messageType
        val code: Int get() = requestCode
    }

    private fun post(type: ResultMessageType, fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int) {
        postValue(Event(ResultStateInfo(type, fragment, arguments, requestCode)))
    }

    override fun onDialogPositiveButtonClicked(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int) =
        post(ResultMessageType.REQUEST, fragment, arguments, requestCode)

    override fun onDialogNegativeButtonClicked(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int) =
        post(ResultMessageType.CANCEL, fragment, arguments, requestCode)

    override fun onDialogNeutralButtonClicked(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int) =
        post(ResultMessageType.NEUTRAL, fragment, arguments, requestCode)

    override fun onDialogDismiss(fragment: CustomDialogFragment?, arguments: Bundle?, requestCode: Int) =
        post(ResultMessageType.DISMISS, fragment, arguments, requestCode)
}
