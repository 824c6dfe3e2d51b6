/*
 * Forwards each non-null Event<Int> value, together with the view model's eventTrigger, to the
 * fragment's handleServerEvent, and ignores null events.
 */
package app.hilt

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class PlaylistServerManageObserver(
    private val fragment: MyPlaylistServerBackupFragment,
    private val model: MyPlaylistServerManageViewModel
): (Event<Int>?) -> Unit {
    override fun invoke(value: Event<Int>?) {
        value?.let {
            fragment.handleServerEvent(it.value, model.eventTrigger)
        }
    }

}
