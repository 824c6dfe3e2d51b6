package app.ui.callbacks


/**
 * Runs a UI task for the given flag on the fragment's UI thread.
 * @property fragment Target [Fragment].
 */
class BooleanFragmentAction(
    private val fragment: ComponentHostOne
) : Function1<Boolean, Unit> {

    /**
     * Function invoke.
     * @param y Input.
     */
    override operator fun invoke(y: Boolean) {
        // Once the fragment is detached, activity is null and the task is silently dropped.
        val activity = fragment.activity ?: return
        // The toolbar's delete button follows the flag.
        activity.runOnUiThread { fragment.deleteButton?.isEnabled = y }
    }
}
