/*
 * Routes item actions from the ranking search list to the fragment, and each handler reads the
 * Music stored under the "music" key of the tapped item. Play opens the music detail screen and
 * delete opens the music menu. Add asks to save the music to My Hits, select adds it to My Hits
 * and logs playback, and toggle starts a trial play.
 */
package app.ui.callback

import app.adapter.ItemListAdapter
import app.navigation.getBaseActivity
import app.ui.MusicDetailFragment
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import player.TrialPlayerClient

/**
 * アイテム操作が行われた時の処理
 */
class MusicItemClickListener(val fragment: MyHitsRankingSearchFragment) : ItemListAdapter.ItemActionListener {

    override fun onItemPlay(position: Int, item: AdapterItem?) {
        item ?: return
        fragment.addFragmentToActivity(MusicDetailFragment.Factory.newInstance(item.get("music") as Music), "k2")
    }

    override fun onItemDelete(position: Int, item: AdapterItem?) {
        item?.let {
            if (it.containsKey("music")) {
                val music = it.get("music") as Music
                fragment.openMusicMenu(music)
            }
        }
    }

    override fun onItemAdd(position: Int, item: AdapterItem?) {
        (item?.get("music") as? Music)?.let { music ->
            fragment.confirmSaveMyHits(music, position, -1L)
        }
    }

    override fun onItemSelect(position: Int, item: AdapterItem?) {
        val music = (item?.get("music") as Music?) ?: return
        fragment.addToMyHits(music, music.artistName)
        fragment.dhitsApplication?.repository?.logPlayMusic(fragment.screenName, music.musicTitle, music.artistName)
    }

    override fun onItemToggle(position: Int, item: AdapterItem?) {
        item ?: return
        val music = item.get("music") as Music?
        if (music != null) {
            // Returns when DisplayUtils.allowClick gives false, before the activity is prepared
            // and before the trial is played or logged.
            if (!DisplayUtils.allowClick()) return
            fragment.getBaseActivity()?.preTrialMusic()
            TrialPlayerClient.executeTrialMusic(fragment.context, music)
            fragment.dhitsApplication?.repository?.logTrialPlayEvent(fragment.screenName, music.musicTitle, music.artistName)
        }
    }
}
