/*
 * For each non-null event it logs the owner's event label through the repository when both the
 * application and the label exist. It then dismisses the dialog, allowing state loss.
 */
package app.ui

import app.livedata.Event

class DeleteDialogResultHandler(private val owner:LoadingDialogFragment) : (Event<*>?) -> Unit{
    override fun invoke(event: Event<*>?) {
        event?.let {
            val application = owner.getDhitsApplication()
            application?.let {
                val value = owner.eventLabel.value as String?
                if (value != null) {
                    application.repository.logEvent(59, value)
                }
            }
            owner.dismissAllowingStateLoss()
        }
    }
}
