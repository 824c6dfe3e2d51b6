/*
 * Opens history screens from a library list selection: position 0 shows the playlist history tabs,
 * 1 shows the music list, and any other position does nothing.
 */
package app.ui.callbacks

import app.adapter.LibraryListAdapter.OnLibrarySelectedListener

class LibrarySelectionListener(
    private val tabFragment: HistoryFragment
) : OnLibrarySelectedListener {
    /**
     * ライブラリ画面遷移
     * @param position Int
     */
    override fun onLibrarySelected(position: Int) {
        when (position) {
            0 -> {
                tabFragment.addFragmentToActivity(PlaylistHistoryTabFragment(), PlaylistHistoryTabFragment.TAG)
            }
            1 -> {
                tabFragment.addFragmentToActivity(MusicListFragment(), MusicListFragment.TAG)
            }
        }
    }
}
