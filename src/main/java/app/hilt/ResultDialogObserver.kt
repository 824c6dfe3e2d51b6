/*
 * Routes dialog result events to BackupListFragment. REQUEST replays the positive-button handler
 * with the stored dialog, bundle and request code, and CANCEL dismisses the dialog. Other types
 * and null events are ignored.
 */
package app.hilt

import app.livedata.EventTrigger

class ResultDialogObserver(private val fragment: BackupListFragment) : (EventTrigger.Event?) -> Unit {
    override fun invoke(value: EventTrigger.Event?) {
        value?.value?.let { stateInfo ->
            (stateInfo as EventTrigger.ResultStateInfo).apply {
                when (messageType) {
                    EventTrigger.ResultMessageType.REQUEST -> {
                        fragment.onDialogPositiveButtonClicked(dialog, bundle, requestCode)
                    }
                    EventTrigger.ResultMessageType.CANCEL -> {
                        fragment.dismissDialog()
                    }
                    else -> {}
                }
            }
        }
    }
}
