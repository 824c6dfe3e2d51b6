/*
 * Shows the detail screen for one music track and routes its buttons and list clicks to playback,
 * navigation, favorites and my-hits actions. onCreateView picks one of two paths from the
 * arguments. A parcelled "music" is bound at once, then the adapter is built and MusicInfoCallback
 * receives the fetch. Otherwise only "track_id" is read and MusicDetailCallback receives the
 * fetch. bindMusic fills the header, and setupAdapter builds the list over the shared items, using
 * headerItem when bindMusic made one. refererText is lazy, so it is built once from whatever
 * trackId holds at its first read; callers copy music.trackId into trackId before reading it.
 */
package app.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.adapter.ExpandableTextAdapter
import app.http.callbacks.MusicInfoClient
import com.bumptech.glide.request.target.Target
import app.fragment.DomainCookieStore
import app.ui.callback.HiltFragmentI
import app.util.DateFormats
import app.util.ImageUtils
import analytics.ArgKey
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import dagger.hilt.android.internal.managers.ViewComponentManager
import app.fragment.BaseFragment
import app.fragment.CustomDialogFragment
import recycler.DividerDecoration
import java.util.ArrayList

/**
 * Every view reference below is nulled in onDestroyView, so code reached from callbacks checks for
 * null before touching them.
 */
@StabilityInferred(0)
public class MusicDetailFragment : HiltFragmentI {

	lateinit var mainView: View
	var trialPlayButton: ImageView? = null
	var adapter: ExpandableTextAdapter? = null
	var myHitsButton: ImageView? = null
	var myHitsPlayButton: ImageView? = null
	var headerItem: AdapterItem? = null
	var items: ArrayList<AdapterItem>? = null
	var music: Music? = null
	var trackId: Long = 0L
	var query: String? = null
	var imageMainRequest: Target<*>? = null
	var backgroundImageRequest: Target<*>? = null
	/**
	 * Evaluated on first access only; later changes to trackId do not change the text already
	 * produced.
	 */
	private val refererText: Lazy<String>
	override val screenName: String
	override val layoutId: Int
	override val toolbarLayoutId: Int

	public constructor() : super() {
		refererText = lazy {
			getString(R.string.referer_music_info, trackId.toString())
		}
		screenName = "楽曲詳細"
		layoutId = R.layout.fragment_recycler_parallax
		toolbarLayoutId = R.layout.toolbar_with_menu
	}

	/**
	 * Callers pass alpha on a 0 to 255 scale, and it is divided down to the view's 0 to 1 range.
	 * For example, 127.5 becomes 0.5.
	 */
	override fun setTitleAlpha(alpha: Float) {
		val layout = getToolbarLayout()
		if (layout != null) {
			val view = layout.findViewById<View>(R.id.toolbar_title) as TextView?
			view?.setAlpha(alpha / 255)
		}
	}

	/**
	 * The two buttons swap visibility; INVISIBLE rather than GONE keeps each button's space in the
	 * layout, so the header does not shift when they toggle.
	 */
	fun updateMyHitsButtons(active: Boolean) {
		if (active) {
			if (myHitsButton != null) {
				myHitsButton!!.setVisibility(View.INVISIBLE)
			}
			if (myHitsPlayButton != null) {
				myHitsPlayButton!!.setVisibility(View.VISIBLE)
			}
		} else {
			if (myHitsButton != null) {
				myHitsButton!!.setVisibility(View.VISIBLE)
			}
			if (myHitsPlayButton != null) {
				myHitsPlayButton!!.setVisibility(View.INVISIBLE)
			}
		}
	}

	/**
	 * Needs items to be non-null, which onCreateView ensures by assigning it just before calling
	 * this. The header is added only if bindMusic has already stored headerItem.
	 */
	fun setupAdapter() {
		val context = context ?: return

		val listener = object : ExpandableTextAdapter.ExpandableTextListener {
			override fun onItemClicked(item: AdapterItem?) {
				if (item == null) {
					return
				}

				// A program item opens the program page, an artist item opens the artist page, and
				// any other item is ignored.
				if (item.containsKey("program")) {
					if (music != null) {
						// Set before refererText is first read, so the lazy text carries the
						// loaded track's id.
						trackId = music!!.trackId
					}
					this@MusicDetailFragment.addFragment(
						ProgramPageFragment.newInstanceFromProgram(
							item.get("program") as Program?,
							refererText.value
						),
						"n3"
					)
				} else if (item.containsKey("artist")) {
					val fragment = this@MusicDetailFragment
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

			override fun onExpandClicked(item: AdapterItem?) {
				if (item == null) {
					return
				}

				if (item.containsKey("program")) {
					val program = item.get(
						"program"
					) as Program?
					if (program == null) {
						return
					}

					if (music != null) {
						trackId = music!!.trackId
					}
					// Plays the program from position 0 and logs the view only when the
					// application object is available.
					playProgram(0, refererText.value, program.programId)
					val application = getDhitsApplication()
					if (application != null) {
						application.repository.logSongViewEvent(
							screenName,
							program.programTitle
						)
					}
				}
			}

			override fun onFavoriteClicked(num: Int, item: AdapterItem?) {
				if (item == null) {
					return
				}

				this@MusicDetailFragment.let {
					val list = it.items
					if (list != null) {
						// Skipped when items has been cleared by onDestroyView.
						it.toggleArtistFavorite(it.emptyRecyclerView, list, item, num)
					}
				}
			}

			override fun onPlayClicked(num: Int, item: AdapterItem?) {
				if (item == null) {
					return
				}

				if (music != null) {
					trackId = music!!.trackId
				}

				this@MusicDetailFragment.let {
					val list = it.items
					if (list != null) {
						// The favorite toggle runs for any item, before the program check below,
						// which only decides whether an event is logged.
						it.toggleFavorite(it.emptyRecyclerView, list, item, num, false, refererText.value)
					}
				}

				if (item.containsKey("program")) {
					val program = item.get(
						"program"
					) as Program?
					if (program == null) {
						return
					}

					val application = getDhitsApplication()
					if (application != null) {
						application.repository.logSongEvent(
							screenName,
							program.programTitle,
							program.isFavorite
						)
					}
				}
			}
		}

		val expandableAdapter = ExpandableTextAdapter(
			context as ViewComponentManager.FragmentContextWrapper,
			items!!,
			listener
		)
		adapter = expandableAdapter

		val header = headerItem
		if (header != null) {
			expandableAdapter.headers.add(header)
		}

		if (emptyRecyclerView != null) {
			emptyRecyclerView!!.setAdapter(expandableAdapter)
		}
	}

	/**
	 * Empty until a music is known, for example while the track_id path is still fetching.
	 */
	override val toolbarTitle: String
		get() = music?.musicTitle ?: ""

	/**
	 * Nothing is bound without a context, without a music, or when trackId is 0 or negative. On
	 * the track_id path music is still null here, so the call from onCreateView returns early.
	 */
	fun bindMusic(music: Music?) {
		val ctx = context ?: return
		if (music == null) {
			return
		}

		if (music.trackId <= 0) {
			return
		}

		setToolbarTitle(music.musicTitle)


		val imageUrl = music.imageUrl
		if (imageUrl != null) {
			val imageMainView = mainView.findViewById<View?>(R.id.image_main)
			// The same URL is loaded into the main and background images with different arguments.
			// The returned targets are kept in fields.
			imageMainRequest = ImageUtils.loadImage(
				ctx,
				imageMainView as? ImageView,
				imageUrl,
				4,
				-1
			)
			val imageBackgroundView = mainView.findViewById<View?>(R.id.image_main_background)
			backgroundImageRequest = ImageUtils.loadImage(
				ctx,
				imageBackgroundView as? ImageView,
				imageUrl,
				1,
				-1
			)
		}

		val trialPlayView = mainView.findViewById<View?>(R.id.image_trial_play)
		trialPlayButton = trialPlayView as ImageView
		trialPlayView.setOnClickListener(
			TrialMusicClickListener(
				this@MusicDetailFragment,
				ctx as ViewComponentManager.FragmentContextWrapper,
				music
			)
		)


		// The trial button shows only when a one-time trial URL is present; otherwise GONE removes
		// its space.
		if (!TextUtils.isEmpty(music.trialOnetimeUrl)) {
			if (trialPlayButton != null) {
				trialPlayButton!!.setVisibility(View.VISIBLE)
			}
		} else {
			if (trialPlayButton != null) {
				trialPlayButton!!.setVisibility(View.GONE)
			}
		}

		val titleView = mainView.findViewById<View?>(R.id.text_title)
		(titleView as TextView).setText(music.musicTitle)
		val durationView = mainView.findViewById<View?>(R.id.text_duration)
		(durationView as TextView).setText(
			DateFormats.formatDuration(
				music.duration.toInt(),
				music.duration.toInt() / 1000 / 3600 > 0
			)
		)

		// The tie-up text becomes a type-21 header item, which setupAdapter adds to the adapter
		// headers.
		if (!TextUtils.isEmpty(music.tieUp)) {
			val item = AdapterItem(21)
			item.put("text", music.tieUp)
			headerItem = item
		}

		val myHitsButton = mainView.findViewById<View?>(R.id.image_my_hits) as ImageView
		// The plain button asks for confirmation first, while the play variant below adds straight
		// to my hits. Which one is visible follows music.isMyHits.
		myHitsButton.setOnClickListener { confirmSaveMyHits(music, -1, -1L) }
		this.myHitsButton = myHitsButton;

		val myHitsPlayButton = mainView.findViewById<View?>(R.id.image_my_hits_play) as ImageView
		myHitsPlayButton.setOnClickListener { addToMyHits(music, music.artistName) }
		this.myHitsPlayButton = myHitsPlayButton;

		updateMyHitsButtons(music.isMyHits)

		val lyricsView = mainView.findViewById<View>(R.id.image_lyrics)
		lyricsView.setOnClickListener { DomainCookieStore(music, this).onDismiss() }
	}

	/**
	 * Marks the music as a my-hits entry and refreshes the buttons only while the view is still
	 * bound.
	 */
	override fun onMusicClicked(music: Music, num: Int) {
		music.setMyHits(1)
		if (myHitsButton != null) {
			updateMyHitsButtons(music.isMyHits)
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState);
		setBackButtonVisible(true)
		val layout = getToolbarLayout()
		if (layout != null) {
			val menuView = layout.findViewById<View?>(R.id.toolbar_menu)
			if (menuView != null) {
				// The lambda reads the music property at click time, so it uses whatever music is
				// loaded when tapped, which may still be null.
				menuView.setOnClickListener { openMusicMenu(music) }
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		mainView = super.onCreateView(inflater, container, savedInstanceState)

		// The presence of the key, not a non-null value, chooses the path. A newInstance(null)
		// therefore takes this branch, and the fetch below runs with track id 0.
		if (arguments?.containsKey("music") == true) {
			music = arguments?.getParcelable("music")
			if (music != null) {
				setToolbarTitle(music?.musicTitle)
			}
		} else {
			trackId = arguments?.getLong("track_id") ?: 0L
		}

		query = arguments?.getString("query_parameter")

		// Replace the parallax header content with the music detail header
		val layout = LayoutInflater.from(getContext())
			.inflate(R.layout.parallax_header_music_page_detail, null)
		// The base layout's parallax header contents are swapped for the music header, so the
		// findViewById calls in bindMusic rely on this running first.
		val headerLayout = mainView.findViewById<View?>(R.id.parallax_header_layout) as? ViewGroup
		if (headerLayout != null) {
			headerLayout.removeAllViews()
			headerLayout.addView(layout)
		}

		if (appBarLayout != null) {
			// The sum is 0 once the bar is fully collapsed, which gives 255. Otherwise the
			// fraction scrolled is scaled to 255; for example, a range of 300 at offset -150 gives
			// 127.5. coerceAtLeast(1) keeps the divisor from being zero.
			appBarLayout!!.addOnOffsetChangedListener { bar, offset -> setTitleAlpha(if (bar.totalScrollRange + offset == 0) 255f else -offset * 255f / bar.totalScrollRange.coerceAtLeast(1)) }
		}

		if (appBarLayout != null) {
			val toolbarCollapsing =
				appBarLayout!!.findViewById<CollapsingToolbarLayout?>(R.id.collapsing_toolbar)
			if (toolbarCollapsing != null) {
				val params = toolbarCollapsing.getLayoutParams() as AppBarLayout.LayoutParams
				// SCROLL with EXIT_UNTIL_COLLAPSED lets the collapsing toolbar scroll away until
				// it reaches its minimum height, so the toolbar stays pinned.
				params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
				toolbarCollapsing.setLayoutParams(params)
				toolbarCollapsing.setContentScrimColor(
					toolbarCollapsing.resources.getColor(R.color.background_light_gray)
				)
				toolbarCollapsing.setScrimAnimationDuration(200L)
			}
		}

		// Runs before the adapter exists, so a tie-up headerItem is ready for setupAdapter further
		// down.
		bindMusic(music)

		val recyclerView = mainView.findViewById<View?>(R.id.recycler_view) as EmptyRecyclerView
		recyclerView.setHasFixedSize(true)
		recyclerView.setVerticalScrollBarEnabled(true)
		recyclerView.setLayoutManager(NoMarginLinearLayoutManager(requireContext()))
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
		recyclerView.addItemDecoration(
			DividerDecoration(
				requireContext(), mutableListOf(
					541
				)
			)
		)
		emptyRecyclerView = recyclerView
		// Must be assigned before setupAdapter, which dereferences items with !!.
		items = ArrayList()
		if (arguments?.containsKey("music") == true) {
			val context = getContext()
			if (context != null) {
				setupAdapter()
				val client = MusicInfoClient(context as ViewComponentManager.FragmentContextWrapper)
				// Uses the parcelled music's id, falling back to 0 when the music is null.
				val trackId = music?.trackId ?: 0L
				client.fetchMusicInfo(trackId, query, MusicInfoCallback(this@MusicDetailFragment))
			}
		} else {
			val context = getContext()
			if (context != null) {
				val client = MusicInfoClient(context as ViewComponentManager.FragmentContextWrapper)
				client.fetchMusicInfo(trackId, query, MusicDetailCallback(this@MusicDetailFragment))
			}
		}
		return mainView
	}

	/**
	 * Detaches click listeners and drops view-bound references before super, so the callbacks
	 * above find null rather than stale views.
	 */
	override fun onDestroyView() {
		if (myHitsButton != null) {
			myHitsButton!!.setOnClickListener(null)
			myHitsButton = null
		}
		if (myHitsPlayButton != null) {
			myHitsPlayButton!!.setOnClickListener(null)
			myHitsPlayButton = null
		}
		items = null
		adapter = null
		emptyRecyclerView = null
		trialPlayButton = null
		super.onDestroyView()
	}

	override fun onDialogNegativeButtonClicked(
		dialog: CustomDialogFragment?,
		bundle: Bundle?,
		requestCode: Int
	) {
		// For request 202, the negative button opens the library instead of only closing the
		// dialog.
		if (requestCode == 202) {
			goLibrary()
		} else {
			dismissDialog()
		}
	}

	override fun onDialogPositiveButtonClicked(
		dialog: CustomDialogFragment?,
		bundle: Bundle?,
		requestCode: Int
	) {
		// The dialog arguments carry the payload. 201 plays the parcelled music at its stored
		// position, 202 adds the Music stored under "my_hits_music_id", 203 only dismisses, and
		// other codes go to the superclass.
		when (requestCode) {
			201 -> {
				val args = dialog?.getArguments()
				if (args != null) {
					val selectedMusic = args.getParcelable<Music>("music")
					if (selectedMusic != null) {
						val position = args.getInt("position")
						if (music != null) {
							trackId = music!!.trackId
						}
						playMusic(selectedMusic, position, refererText.value)
						val application = getDhitsApplication()
						if (application != null) {
							application.repository.logTwoParamEvent22(
								screenName,
								selectedMusic.musicTitle,
								selectedMusic.artistName
							)
						}
					}
				}
			}

			202 -> {
				val args = dialog?.getArguments()
				if (args != null) {
					val myHitsMusic =
						args.getParcelable<Music>("my_hits_music_id")
					if (myHitsMusic != null) {
						addToMyHits(myHitsMusic, myHitsMusic.artistName)
						val application = getDhitsApplication()
						if (application != null) {
							application.repository.logTwoParamEvent26(
								"myヒッツ保存完了ダイアログ",
								myHitsMusic.musicTitle,
								myHitsMusic.artistName
							)
						}
					}
				}
			}

			203 -> dialog?.dismiss()

			else -> super.onDialogPositiveButtonClicked(dialog, bundle, requestCode)
		}
	}

	override val bundle: Bundle get() {
		// Prefers the loaded music's id and falls back to the argument trackId, which is 0 on the
		// music path.
		val id = (if (music != null) music!!.trackId else trackId).toString()
		val bundle = createSession().bundle
		if (id != null) {
			ArgKey.songId.writer.write(bundle, ArgKey.songId.key, id)
		}
		return bundle
	}

	public companion object Factory {
		/**
		 * The music goes under "music", which sends onCreateView down the bind-then-fetch path.
		 */
		public fun newInstance(music: Music?): MusicDetailFragment {
			val fragment = MusicDetailFragment()
			val argument = Bundle()
			argument.putParcelable("music", music)
			fragment.setArguments(argument)
			return fragment
		}
	}
}
