/*
 * Forwards list callbacks from an album detail fragment's RecommendAdapter to that fragment. Item
 * taps open a music or artist page. The action button goes through my-hits confirmation, the
 * detail button adds directly to my hits, and share opens the music menu. The more button starts
 * trial playback. Logging happens only when the fragment can return its application object.
 */
package app.ui

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.content.Context
import app.adapter.RecommendAdapter
import app.navigation.getBaseActivity
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import dagger.hilt.android.internal.managers.ViewComponentManager
import player.TrialPlayerClient

public class MusicItemClickListener(
	public val fragment: AlbumDetailFragment,
	context: ContextWrapper,
) : RecommendAdapter.AdapterItemListener {

	/**
	 * Kept as a plain Context for the trial player call in onMoreClicked.
	 */
	public val context: Context = context

	public override fun onItemClicked(item: AdapterItem?) {
		if (item == null) {
			return
		}

		// A music item opens the music detail screen, an artist item opens the artist page, and
		// any other item is ignored.
		if (item.containsKey("music")) {
			val fragment = fragment
			fragment.addFragment(
				MusicDetailFragment.newInstance(item.get("music") as Music?),
				"k2"
			)
		} else if (item.containsKey("artist")) {
			val fragment = fragment
			fragment.addFragment(
				ArtistDetailFragment.newInstanceByArtist(
					item.get(
						"artist"
					) as Artist?
				),
				"r"
			)
		}
	}

	public override fun onActionClicked(num: Int, item: AdapterItem?) {
		val music = item?.get(
			"music"
		) as Music?
		if (music == null) {
			return
		}

		// The list position is passed as num, with -1L as the last argument.
		fragment.confirmSaveMyHits(music, num, -1L)
	}

	public override fun onDetailClicked(item: AdapterItem?) {
		val music = item?.get(
			"music"
		) as Music?
		if (music == null) {
			return
		}

		val fragment = fragment
		val album = fragment.album
		// The album title is passed where the music detail screen passes the artist name.
		fragment.addToMyHits(music, album?.albumTitle)

		val application = fragment.getDhitsApplication()
		if (application != null) {
			val screenName = fragment.screenName
			application.repository.logTwoParamEvent26(
				screenName,
				music.musicTitle,
				music.artistName,
			)
		}
	}

	public override fun onShareClicked(item: AdapterItem?) {
		if (item == null) {
			return
		}

		if (item.containsKey("music")) {
			val music = item.get(
				"music"
			) as Music? ?: return
			fragment.openMusicMenu(music)
		}
	}

	public override fun onMoreClicked(item: AdapterItem?) {
		val music = item?.get(
			"music"
		) as Music? ?: return
		// Gated by allowClick. preTrialMusic runs on the activity before the trial starts; a null
		// activity skips that step, but the trial still plays.
		if (!DisplayUtils.allowClick()) {
			return
		}

		val fragment = fragment
		fragment.getBaseActivity()?.preTrialMusic()
		TrialPlayerClient.executeTrialMusic(context, music)

		val application = fragment.getDhitsApplication()
		if (application != null) {
			val screenName = fragment.screenName
			application.repository.logTwoParamEvent7(
				screenName,
				music.musicTitle,
				music.artistName,
			)
		}
	}
}
