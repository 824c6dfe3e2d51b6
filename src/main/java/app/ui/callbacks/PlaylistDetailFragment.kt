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
import databinding.FragmentRecyclerParallaxBinding
import databinding.ParallaxHeaderPlaylistDetailBinding
import recycler.DividerDecoration
import kotlinx.coroutines.launch

class PlaylistDetailFragment : BaseTitledFragment() {

	companion object {
		val TAG = PlaylistDetailFragment::class.java.simpleName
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

	var adapter: MyHitsAdapter? = null

	override fun getLayoutId() = R.layout.fragment_recycler_parallax

	override fun getScreenName() = "ライブラリ_myプレイリスト"

	override fun getToolbarTitle() = pageTitle
	private val pageTitle: String by lazy {
		resources.getStringArray(R.array.library_texts)[0]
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
		binding.parallaxHeaderLayout.run {
			// Clearing first keeps a single header when the view is recreated.
			removeAllViews()
			addView(headerBinding.root)
		}

		// AppBarのスクロール量に応じてタイトルの透明度を変える
		binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
			val toolbar = this@PlaylistDetailFragment.toolbar ?: return@OnOffsetChangedListener
			// Example: app bar 300 px and toolbar 100 px give maxOffset 200; verticalOffset -100
			// gives alpha 100 / (200 / 255) = 127.5, so the title is hidden when expanded and
			// fully opaque when collapsed.
			val maxOffset = (appBarLayout.height - toolbar.height).toFloat()
			val absOffset = appBarLayout.height - toolbar.height + verticalOffset
			// absOffset is 0 only when fully collapsed, which pins the title at exactly 255.
			if (absOffset != 0) {
				val alpha = verticalOffset * -1 / (maxOffset / 255)
				setTitleAlpha(alpha)
			} else {
				setTitleAlpha(255f)
			}
		})

		binding.recyclerLayout.progress.visibility = View.GONE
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
					// Once the list is back at its top, the app bar expands so the parallax header
					// shows again.
					if (!recyclerView.canScrollVertically(-1)) {
						appBar?.setExpanded(true)
					}
				}
			})
		}
		this.recyclerView = recyclerView

		// ゲットパラメータ読み込み
		viewModel.playlistId = requireArguments().getLong("playlist_id")

		setupToolbar(binding.root)

		viewModel.run {
			trackListLive.observe(viewLifecycleOwner) { result ->
				if (result == null) {
					// 処理無し
				} else {
					val activity = requireActivity()
					val hasNoAuth2 = activity is TopActivity && (activity as TopActivity).hasNoAuth2Error
					// A 505 result while the activity reports hasNoAuth2Error shows no dialog; any
					// other non-200 result does.
					if (result.result2 == 505 && hasNoAuth2) {
						// do nothing
					} else if (result.result2 != 200) {
						ServerErrorDialog.newInstance().show(activity)
					}
				}
			}
			playlistLive.observe(viewLifecycleOwner) { list ->
				if (adapter == null) {
					val context = context ?: return@observe
					adapter = MyHitsAdapter.newDetail(context)
					recyclerView.adapter = adapter
				}
				recyclerView.adapter = adapter
				adapter!!.setList(list)
			}
			errorEvent.observe(viewLifecycleOwner) { errorCode ->
				if (errorCode != null) {
					ServerErrorDialog.newInstance(errorCode).show(activity)
				}
			}
		}

		return binding.root
	}

	override fun onDestroyView() {
		// Dropping the adapter here makes the next view build a fresh one bound to its own
		// RecyclerView.
		adapter = null
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		viewModel.run {
			// Without an id nothing loads; otherwise the playlist reloads on every resume.
			val playlistId = playlistId ?: return
			viewModelScope.launch {
				loadPlaylist(playlistId)
			}
		}
	}
}
