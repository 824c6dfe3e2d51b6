package app.ui.callbacks

import app.livedata.Event
import app.util.DialogFactory
import app.viewmodel.PlaylistEditViewModel
import com.ixvano.android.dhits.R

/**
 * Reacts to an Event whose value is a Boolean. True asks for confirmation before saving; false
 * runs the playlist update directly.
 */
class PlaylistAddHandler(private val fragment: FragmentArgHolderTwo, private val viewModel: PlaylistEditViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        val event = it as Event<*>?
        // An event is acted on once, so a view rebuilt later does not save or ask again.
        if (event != null && !event.handled) {
            event.handled = true
            // A value that is not a Boolean throws ClassCastException. A null event is ignored.
            if (event.value as Boolean) {
                val dialog = DialogFactory.createMessageDialogFromStrings(
                    fragment.getString(R.string.dialog_title_confirm),
                    fragment.getString(R.string.dialog_message_playlist_confirm),
                    arrayOf(
                        fragment.getString(R.string.button_save),
                        fragment.getString(R.string.button_cancel)
                    ),
                    null
                ) ?: return
                // The callback carries the fragment's screen name, so the dialog's answer
                // reaches the view model.
                dialog.setCallback(DialogListener(viewModel), 0, fragment.screenTitle)
                dialog.show(fragment.parentFragmentManager, "dialog")
            } else {
                viewModel.updatePlaylist()
            }
        }
    }
}
