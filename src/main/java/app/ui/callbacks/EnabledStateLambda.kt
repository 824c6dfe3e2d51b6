/*
 * Forwards each enabled flag it receives to the fragment's updateEnabled.
 */
package app.ui.callbacks

class EnabledStateLambda(
    val fragment: ComponentHostOne
) : Function1<Boolean, Unit> {

    override fun invoke(enabled: Boolean) {
        fragment.updateEnabled(enabled)
    }
}
