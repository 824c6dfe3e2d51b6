package app.ui.callbacks

import app.ui.callbacks.ComponentHostOne as CloudRightsFragment
import com.ixvano.android.dhits.data.Library

class LibraryListenerFactory(private val fragment: LibraryFragment) : LibraryFragment.ItemActionListener {
    /**
     * ライブラリ選択時処理。
     * @param item ライブラリ
     * @param position 選択項目
     */
    override fun onItemClick(item: Library, position: Int) {
        fragment.apply {
            // Positions follow the order of the library list built in LibraryFragment.
            // Positions 0 to 3 open screens, and any other position only toasts the item title.
            when (position) {
                0 -> {
                    // アーティストに遷移
                    addFragmentToActivity(LibraryArtistFragment(), LibraryArtistFragment.TAG)
                }
                1 -> {
                    // アルバムに遷移
                    addFragmentToActivity(LibraryAlbumFragment(), LibraryAlbumFragment.TAG)
                }
                2 -> {
                    // 楽曲に遷移
                    addFragmentToActivity(LibraryMusicFragment(), LibraryMusicFragment.TAG)
                }
                3 -> {
                    addFragmentToActivity(CloudRightsFragment(), CloudRightsFragment::class.java.simpleName)
                }
                else -> {
                    // Toast表示
                    showToastMessage(item.title)
                }
            }
        }
    }
}
