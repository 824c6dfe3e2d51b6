/*
 * Shows one playlist in a parallax layout. newInstance stores the id, and onCreateView inflates
 * the views, wires the app-bar title fade and the list, copies the id into the view model and
 * registers three observers. Each onResume reloads the playlist, so those observers redraw the
 * screen whenever it returns to the foreground. The adapter is cleared in onDestroyView and the
 * bindings are cleared automatically.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoCleared
import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel
import app.adapter.MyHitsAdapter
import app.constants.LibraryTab
import app.navigation.getBaseActivity
import databinding.FragmentRecyclerParallaxBinding
import com.ixvano.android.dhits.databinding.ParallaxHeaderPlaylistDetailBinding
import recycler.DividerDecoration
import kotlinx.coroutines.launch

class PlaylistDetailFragment : HiltFragmentD() {

	companion object {
		val TAG = PlaylistDetailFragment::class.java.simpleName
		/**
		 * onCreateView reads this id with requireArguments, so a fragment created without these
		 * arguments throws there.
		 */
		fun newInstance(id: Long) =
				PlaylistDetailFragment().apply {
					arguments = Bundle().apply {
						putLong("playlist_id", id)
					}
				}
	}

	val viewModel: PlaylistDetailViewModel by viewModels()
	var binding: FragmentRecyclerParallaxBinding by autoCleared()
	var headerBinding: ParallaxHeaderPlaylistDetailBinding by autoCleared()

	/**
	 * Nothing here assigns it except the clearing in onDestroyView, which keeps it from outliving
	 * the view.
	 */
	var adapter: MyHitsAdapter? = null

	override val layoutId: Int = R.layout.fragment_recycler_parallax

	override val screenName: String = "ライブラリ_myプレイリスト"

	override val toolbarTitle: String
		get() = pageTitleText

	/**
	 * The page title is the label of the My playlists tab.
	 */
	val pageTitleText: String by lazy {
		LibraryTab.MY_PLAYLIST.label.toString()
	}

	override fun onActivityCreated(savedInstance: Bundle?) {
		super.onActivityCreated(savedInstance)
		setBackButtonVisible(true)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstance: Bundle?
	): View {
		super.onCreateView(inflater, container, savedInstance)
		this.binding = FragmentRecyclerParallaxBinding.inflate(inflater, container, false)

		this.headerBinding =
			ParallaxHeaderPlaylistDetailBinding.inflate(layoutInflater, null, false)
		binding.frame.run {
			// Clearing the frame first means it holds only this header, even if the view is
			// created again.
			removeAllViews()
			addView(headerBinding.root)
		}

		// AppBarのスクロール量に応じてタイトルの透明度を変える
		binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
			val toolbar = this@PlaylistDetailFragment.toolbar ?: return@OnOffsetChangedListener
			// Example: an app bar of 400 with a toolbar of 100 gives a maxOffset of 300. At offset
			// -150 the alpha is 150 / (300 / 255) = 127.5, and at 0 it is 0.
			val maxOffset = (appBarLayout.height - toolbar.height).toFloat()
			val absOffset = appBarLayout.height - toolbar.height + verticalOffset
			if (absOffset != 0) {
				val alpha = verticalOffset * -1 / (maxOffset / 255)
				setTitleAlpha(alpha)
			} else {
				// At offset -300 the bar is fully collapsed and absOffset is 0, so the title is
				// fully opaque.
				setTitleAlpha(255f)
			}
		})

		val recyclerView = binding.recyclerLayout.recyclerView.apply {
			setEmptyView(binding.recyclerLayout.emptyView)
			setHasFixedSize(true)
			isVerticalScrollBarEnabled = true
			layoutManager = NoMarginLinearLayoutManager(requireContext())
			overScrollMode = View.OVER_SCROLL_NEVER
			addItemDecoration(DividerDecoration(requireContext()))
			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					super.onScrolled(recyclerView, dx, dy)
					// Once the list is back at its top, the app bar expands to show the header
					// again.
					if (!recyclerView.canScrollVertically(-1)) {
						binding.appBar.setExpanded(true)
					}
				}
			})
		}
		this.recyclerView = recyclerView

		// ゲットパラメータ読み込み
		viewModel.playlistId = requireArguments().getLong("playlist_id")

		setupToolbar(binding.root)

		viewModel.run {
			// Because these use viewLifecycleOwner, they stop at onDestroyView and a recreated
			// view does not add duplicates.
			playlistDetailView.observe(viewLifecycleOwner, PlaylistDetailBinder(this@PlaylistDetailFragment))
			playlistItemsView.observe(viewLifecycleOwner, PlaylistListUpdater(this@PlaylistDetailFragment, this))
			statusMessageView.observe(viewLifecycleOwner, ArtistNameObserver(this@PlaylistDetailFragment))
		}

		return binding.root
	}

	/**
	 * The header menu: edit (301) and delete (302) of this playlist.
	 */
	fun showPlaylistMenu() {
		val menu = arrayListOf(301, 302)
		// Without a base activity no menu is shown. The title is null until the detail has loaded.
		val activity = getBaseActivity() ?: return
		activity.showSlideInMenu(viewModel.playlistDetailView.value?.playlistTitle, menu, CloudRightsMenuListener(this))
	}

	override fun onDestroyView() {
		adapter = null
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		viewModel.run {
			// A missing id skips loading.
			val playlistId = playlistId ?: return
			// The load runs in the view model's scope, so leaving the screen does not cancel it.
			viewModelScope.launch {
				loadPlaylist(playlistId)
			}
		}
	}
}
