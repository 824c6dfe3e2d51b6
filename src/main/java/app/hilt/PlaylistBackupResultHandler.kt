/*
 * Opens the backup list screen when a non-null event arrives and DisplayUtils.allowClick() permits
 * the click. Before opening it, logs usage event 60 under the fragment's subtitle.
 */
package app.hilt

import app.livedata.Event
import app.util.DisplayUtils

// イベント受信時にバックアップ一覧画面へ遷移するハンドラ
class PlaylistBackupResultHandler(private val fragment: MyPlaylistServerBackupFragment) :
    Function1<Event<*>?, Unit> {
        override fun invoke(event: Event<*>?) {
                // クリック判定処理
            if (event != null && DisplayUtils.allowClick()) {
                // 画面遷移
                val app = fragment.dhitsApplication
                if (app != null) {
                    // Logging is skipped if the application or the subtitle is null, but the
                    // screen still opens.
                    val screenName = fragment.subtitle
                    if (screenName != null) {
                        app.repository.logEvent(
                            60,
                            screenName
                        )
                    }
                }
                fragment.addFragment(BackupListFragment(), BackupListFragment.TAG)
            }
        }
}
