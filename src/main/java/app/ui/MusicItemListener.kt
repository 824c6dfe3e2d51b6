package app.ui

import app.adapter.ItemListAdapter
import app.navigation.getBaseActivity
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import player.TrialPlayerClient

/**
 * Song row actions of the song lists (free-word songs, an artist's songs): the row opens the
 * song, the My Hits button saves it, the play button plays it, the menu button opens its menu and
 * the trial button plays its preview.
 */
class MusicItemListener(private val fragment: SearchResultFragment) : ItemListAdapter.ItemActionListener {

    override fun onItemPlay(position: Int, item: AdapterItem?) {
        val music = item?.get("music") as Music? ?: return
        fragment.addFragment(MusicDetailFragment.newInstance(music), "k2")
    }

    override fun onItemDelete(position: Int, item: AdapterItem?) {
        fragment.openMusicMenu(item?.get("music") as Music?)
    }

    override fun onItemAdd(position: Int, item: AdapterItem?) {
        val music = item?.get("music") as Music? ?: return
        fragment.confirmSaveMyHits(music, position, -1L)
    }

    override fun onItemSelect(position: Int, item: AdapterItem?) {
        val music = item?.get("music") as Music? ?: return
        fragment.addToMyHits(music, music.artistName)
    }

    override fun onItemToggle(position: Int, item: AdapterItem?) {
        val music = item?.get("music") as Music? ?: return
        if (!DisplayUtils.allowClick()) return
        fragment.getBaseActivity()?.preTrialMusic()
        TrialPlayerClient.executeTrialMusic(fragment.context, music)
    }
}
