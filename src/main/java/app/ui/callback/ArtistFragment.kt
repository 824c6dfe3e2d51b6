/*
 * Shows artist search results inside a parent fragment, sharing ArtistViewModel and
 * SearchDefaultViewModel with sibling fragments because both are scoped to that parent.
 * onCreateView inflates the binding, wires pull-to-refresh and the two label click listeners, and
 * calls setupRecyclerView to install an endless scroll listener. It then registers LiveData
 * observers that hand each update to a callback class through ObserverWrapper. Paging flows from
 * scrolling to the end (requestArtist(false)), pull-to-refresh (requestArtist(true)) and onResume
 * (requestJson). The results list and the sort/genre choice list take turns on screen by swapping
 * visibility, and onDestroyView drops pending posts, the scroll listener and the adapter so the
 * next view starts clean.
 */
package app.ui.callback

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.adapter.SingleChoiceAdapter
import app.coroutines.observeOnce
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.MainLinearLayoutManager
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import databinding.FragmentSearchArtistBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ArtistViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.FunctionAdapter
import recycler.DividerDecoration
import app.ui.callbacks.HiltFragmentA

@AndroidEntryPoint
class ArtistFragment: HiltFragmentA(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Assigned only in onCreateView; the private setter lets the callback classes read the binding
	 * but never replace it.
	 */
	var binding by autoClearedValue<FragmentSearchArtistBinding>(this)
		private set
	/**
	 * Null until the first rows or the no-results row are shown; setupRecyclerView and
	 * onDestroyView set it back to null, and itemAdapter lets callbacks install their own.
	 */
	var adapter: ProgramListAdapter? = null
	/**
	 * Created in setupRecyclerView; its previousTotal is synced from the searchDataUpdated
	 * observer and reset to 0 on view destruction.
	 */
	var scrollListener : EmptyRecyclerView.EndlessScrollListener? = null
	/**
	 * Lazy because getString needs an attached context; resolved once on first scroll or click,
	 * then reused for every request and log.
	 */
	val refererLazy = lazy { getString(R.string.referer_search_artists) }

	/** View Model */
	val artistViewModel by viewModels<ArtistViewModel>(
		ownerProducer = { requireParentFragment() }
	)
	/**
	 * Like artistViewModel, owned by the parent fragment, so state survives this fragment's view
	 * being recreated and is shared with siblings.
	 */
	val searchDefaultViewModel by viewModels<SearchDefaultViewModel>(
		ownerProducer = { requireParentFragment() }
	)

	/**
	 * Returned as screenName and passed as the screen title to the song log events sent by
	 * ArtistItemClickListener.
	 */
	val title = "検索_アーティスト一覧"
	override val layoutId: Int = R.layout.fragment_search_artist
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
	 * only carries the posts from showNoResultsMessage.
	 */
	private val handler = Handler()
	/** Click Listener */
	val itemListener = ArtistItemClickListener(this)

	/**
	 * 更新アニメーションを止める
	 */
	fun resetRefreshing() {
		binding.swipeRefresh.setRefreshing(false)
	}

	/**
	 * RecyclerViewの初期化
	 */
	fun setupRecyclerView() {
		// Runs once per view creation, on a freshly inflated list, so the decoration and scroll
		// listener added below are not stacked.
		val recyclerView = binding.emptyRecyclerView
		// 項目数は可変
		recyclerView.setHasFixedSize(false)
		// LayoutManager
		recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
		// ItemDecoration
		val decoration = DividerDecoration(recyclerView.context)
		recyclerView.addItemDecoration(decoration)
		// OverScroll
		recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
		// Adapterは未設定
		recyclerView.setAdapter(null)

		// 下スクロール監視用Listenerの設定
		scrollListener = object : EmptyRecyclerView.EndlessScrollListener(recyclerView.layoutManager) {
			// Fires when scrolling nears the end; hasMore stops requests once the last page is
			// loaded, and false (unlike onRefresh's true) asks for the next page rather than a
			// reload.
			override fun onLoadMore() {
				if (artistViewModel.hasMore) {
					artistViewModel.requestArtist(false)
				}
			}
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				// super runs first so the endless-scroll bookkeeping is updated before the scroll
				// distance and referer are reported to the shared view model.
				super.onScrolled(recyclerView, dx, dy)
				searchDefaultViewModel.notifyScrolled(dy, refererLazy.value)
			}
		}
		// Not null here, since it was assigned just above.
		recyclerView.addOnScrollListener(scrollListener!!)
		emptyRecyclerView = recyclerView

		// Cleared so the first result or message builds a new adapter bound to this view.
		adapter = null
	}

	/**
	 * 検索結果が無い場合のメッセージを表示する
	 */
	fun showNoResultsMessage() {
		// Acts only when there are no program rows: the list then holds a single message row whose
		// text comes from searchDefaultViewModel.emptyMessage().
		val items = artistViewModel.programItems
		if (items == null || items.isEmpty()) {
			val item = AdapterItem(297)
			item.put("message", searchDefaultViewModel.emptyMessage())
			val list = ArrayList<AdapterItem>()
			list.add(item)
			// The update runs on a later message-loop turn. If no adapter exists yet, one is
			// created with an empty list and attached before update; onDestroyView removes pending
			// posts so this never runs against a destroyed view.
			handler.post(
				Runnable {
				(adapter ?: ProgramListAdapter(requireContext(), ArrayList(), false, itemListener).also { adapter = it; binding.emptyRecyclerView.adapter = it }).update(list)
			}
			)
		}

	}

	/**
	 * 並び替え・ジャンルのクリック
	 */
	override fun onClick(v: View) {
		// Captured once; it is null while detached, in which case both branches ignore the click.
		val context = context
		when (v.id) {
			R.id.text_sort -> {
				if (context == null) {
					return
				}
				// The results list is hidden and the choice list shown in its place, filled with
				// the sort choices; a pick is handled by ArtistSortChoiceListener.
				binding.emptyRecyclerView.visibility = View.GONE
				binding.recyclerView.adapter = SingleChoiceAdapter(context, artistViewModel.sortChoices, ArtistSortChoiceListener(this))
				// The cast requires the context to be Hilt's FragmentContextWrapper, and throws
				// otherwise.
				binding.recyclerView.setLayoutManager(MainLinearLayoutManager(context as FragmentContextWrapper))
				binding.recyclerView.invalidate()
				binding.recyclerView.visibility = View.VISIBLE
			}

			// Same swap as the sort branch, but listing genre choices and reporting the pick to
			// ArtistGenreChoiceListener.
			R.id.text_genre -> {
				if (context == null) {
					return
				}
				binding.emptyRecyclerView.visibility = View.GONE
				binding.recyclerView.adapter = SingleChoiceAdapter(context, artistViewModel.genreChoices, ArtistGenreChoiceListener(this))
				binding.recyclerView.setLayoutManager(MainLinearLayoutManager(context as FragmentContextWrapper))
				binding.recyclerView.invalidate()
				binding.recyclerView.visibility = View.VISIBLE
			}
		}
	}

	/**
	 * Viewの生成
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		// The base result is discarded; the returned view comes from the binding inflated next.
		super.onCreateView(inflater, container, savedInstanceState)
		// Databinding
		binding = FragmentSearchArtistBinding.inflate(inflater, container, false)
		with (binding) {
			// SwipeRefreshLayout
			swipeRefresh.setColorSchemeResources(R.color.alvono_red)
			swipeRefresh.setOnRefreshListener(this@ArtistFragment)
			// アーティスト並び替え
			textPrimary.setOnClickListener(this@ArtistFragment)
			// 検索ジャンル
			textSecondary.setOnClickListener(this@ArtistFragment)
			// RecyclerView
			recyclerView.apply {
				// OverScroll
				setOverScrollMode(View.OVER_SCROLL_NEVER)
				// Item Decoration
				addItemDecoration(DividerDecoration(context))
			}
		}
		// RecyclerViewの初期化
		setupRecyclerView()

		// 各種ViewModelの監視対象を登録
		with (searchDefaultViewModel) {
			// 検索結果の監視
			observableUpdated.observe(
				this@ArtistFragment.viewLifecycleOwner,
				ObserverWrapper(SearchResultRefreshHandler(this@ArtistFragment))
			)
			// 検索完了の監視
			searchDataUpdated.observeOnce(this@ArtistFragment.viewLifecycleOwner) {
				// スクロールリスナーの読み込み済み件数を合わせる
				val lastPosition = adapter?.getItemCount()?.minus(1L)
				// observeOnce handles only the first emission. The listener's count is set to the
				// last index, for example 21 rows give 20, while 1 row (index 0) or no adapter
				// gives 0.
				if (lastPosition == null || lastPosition <= 0) {
					scrollListener?.previousTotal = 0
				} else {
					scrollListener?.previousTotal = lastPosition.toInt()
				}
			}
		}

		// Label changes, parsed results, errors, raw JSON and failure codes are each handed to a
		// dedicated callback class.
		with (artistViewModel) {
			// ソートで取得タイプ選択時のラベル変更
			sortLabelLive.observe(this@ArtistFragment.viewLifecycleOwner, ObserverWrapper(SortLabelHandler(this@ArtistFragment)))
			// 検索ジャンル選択時のラベル変更
			genreLabelLive.observe(this@ArtistFragment.viewLifecycleOwner, ObserverWrapper(TitleTextSetter(this@ArtistFragment)))

			// 解析データ
			analyzedResultLive.observeOnce(this@ArtistFragment.viewLifecycleOwner) {
				with (artistViewModel) {
					// The parsed data is observed once, and a false return from setupArtistList
					// falls back to the no-results row.
					val value = setupArtistList(it)

					// 検索結果メッセージ
					if (!value) {
						showNoResultsMessage()
					}
				}
			}

			// Error Observer
			errorCodeLive.observe(this@ArtistFragment.viewLifecycleOwner, ObserverWrapper(ArtistObserver(this@ArtistFragment, this@with)))
			// 生JSON受け渡し
			rawResponseLive.observe(this@ArtistFragment.viewLifecycleOwner, ObserverWrapper(JsonResponseHandler(this@ArtistFragment)))
			// Failure Observer
			failureCodeLive.observe(this@ArtistFragment.viewLifecycleOwner, ObserverWrapper(IntegerCallback(this@ArtistFragment)))
		}

		return binding.root
	}

	/**
	 * ビューの破棄
	 */
	override fun onDestroyView() {
		// A null token removes every pending post, including the deferred message-row update.
		handler.removeCallbacksAndMessages(null)
		scrollListener?.previousTotal = 0
		scrollListener = null
		adapter = null
		// Called after the references are cleared, so nothing here touches the view once the base
		// class tears it down.
		super.onDestroyView()
	}

	/**
	 * ユーザー操作による更新処理
	 */
	override fun onRefresh() {
		// リクエスト中フラグを解除
		artistViewModel.isRequesting = false
		// モデルから再ロード
		artistViewModel.requestArtist(true)
	}

	/**
	 * Resumeイベント
	 */
	override fun onResume() {
		super.onResume()
		// Passes true when an adapter is already attached, as when returning to a populated list,
		// and false after setupRecyclerView left the list without an adapter.
		artistViewModel.requestJson(binding.emptyRecyclerView.adapter != null)
	}

	/**
	 * Adapts the plain function callbacks to LiveData's Observer. equals and hashCode follow the
	 * wrapped function, so two wrappers around the same function instance count as the same
	 * observer.
	 */
	private class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
		override fun getFunctionDelegate(): Function<*> = function

		override fun onChanged(value: T) {
			function(value)
		}

		override fun equals(other: Any?): Boolean {
			// Only another Observer that is also a FunctionAdapter can match, and only by
			// comparing the function delegates.
			return (other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate)
		}

		override fun hashCode(): Int = function.hashCode()
	}

	override val screenName: String
		get() = title

	val viewModel: ArtistViewModel
		get() = artistViewModel

	/**
	 * Lets callback classes install or replace the results adapter.
	 */
	var itemAdapter: ProgramListAdapter?
		get() = adapter
		set(value) { adapter = value }

	val itemSelectListener: ProgramListAdapter.Listener
		get() = itemListener

	fun hideLoading() = resetRefreshing()

	fun showEmpty() = showNoResultsMessage()

	/** Drops the leading message row before rows are added. */
	fun clearPlaceholder() {
		adapter?.items?.removeAt(0)
	}

	/** Shows a page of artists; an empty result shows the no-results message. */
	fun setupArtistList(data: ArtistViewModel.AnalyzeJsonData?): Boolean {
		// A new ArtistSearchResultHandler is created for each page and renders the data.
		ArtistSearchResultHandler(this).invoke(data)
		return true
	}

	/**
	 * Forwarded unchanged to the inherited toggleFavorite.
	 */
	fun onListItemAction(recyclerView: RecyclerView?, items: List<AdapterItem>, item: AdapterItem, position: Int, reload: Boolean, referer: String?) =
		toggleFavorite(recyclerView, items, item, position, reload, referer)

	/**
	 * Forwarded unchanged to the inherited playProgram.
	 */
	fun openProgram(mode: Int, referer: String?, programId: Long) = playProgram(mode, referer, programId)

	companion object
}
