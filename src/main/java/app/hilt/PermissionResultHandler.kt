/*
 * Sets the backup list view model's boolFlag to true when a non-null event carries true. Null or
 * false events leave it unchanged.
 */
package app.hilt

import app.livedata.Event

// イベントの値がtrueの場合に要求フラグを立てるハンドラ
class PermissionResultHandler(private val fragment: MyPlaylistServerBackupFragment) :
    Function1<Event<*>?, Unit> {
        override fun invoke(event: Event<*>?) {
            if (event != null) {
                if (event.value as Boolean) {
                    fragment.backupListViewModel.boolFlag.setValue(true)
                }
            }
        }
}
