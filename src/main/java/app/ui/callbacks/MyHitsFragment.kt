/*
 * Shows the My Hits song list as a child fragment, sharing a MyHitsViewModel that is scoped to the
 * parent fragment. onCreateView wires the header buttons, sets up the RecyclerView, and starts a
 * load: the stored list when offline, or a guarded refresh when online. It then subscribes
 * observer objects to the ViewModel's LiveData streams, and those observers drive what is
 * displayed. Pull-to-refresh uses the same isLoading guard as the first load. Play buttons and row
 * taps pass the adapter's songs to a PlayerRepository and log analytics events with screenTitle.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.ArgKey
import app.util.Logger
import app.adapter.MusicAdapter
import app.hilt.AdapterListFragment
import app.hilt.MyHitsHistoryTermFragment
import app.navigation.getBaseActivity
import app.settings.AppSettings.UserInfoStore
import recycler.DividerDecoration
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.UserInfo
import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.databinding.FragmentLibraryMyhitsBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel

/**
 * The fragment is its own refresh, editor-action and focus listener, so it can be passed directly
 * as any of them; initView registers it for refresh.
 */
class MyHitsFragment : HiltFragmentA(), SwipeRefreshLayout.OnRefreshListener,
    TextView.OnEditorActionListener, View.OnFocusChangeListener {
    companion object {
        val TAG: String = MyHitsFragment::class.java.simpleName
    }

    /**
     * screenTitle serves as screenName and as the screen argument of every analytics call in this
     * class.
     */
    val screenTitle: String
        get() = "ライブラリ_myヒッツ一覧"

    override val screenName: String
        get() = screenTitle

    /**
     * The string is read from resources on first access, so that access needs the fragment
     * attached to a context.
     */
    val refererLazy: Lazy<String> = lazy {
        getString(R.string.refere_myhits_musics)
    }

    override val layoutId: Int
        get() = R.layout.fragment_library_myhits

    /** 親フラグメントをオーナーとするViewModel。 */
    val viewModelLazy: Lazy<MyHitsViewModel> = viewModels(ownerProducer = { requireParentFragment() })

    /**
     * The JvmName keeps this getter's JVM signature from clashing with the explicit getViewModel()
     * function below.
     */
    @get:JvmName("getViewModelProperty")
    val viewModel: MyHitsViewModel
        get() = viewModelLazy.value

    /** バインディングオブジェクト。 */
    var binding: FragmentLibraryMyhitsBinding by autoClearedValue(this)

    /** リストのアダプター  */
    var adapter: MusicAdapter? = null

    /** The player the list's songs are handed to. */
    val player: PlayerRepository
        get() = PlayerRepository(requireContext().applicationContext)

    /**
     * View生成
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // The superclass view is discarded; this method returns the binding root instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val inflated: FragmentLibraryMyhitsBinding =
            FragmentLibraryMyhitsBinding.inflate(inflater, container, false)
        // binding must be assigned here, before hideEmptyViews and the other steps that read it.
        binding = inflated.initView()

        /* 件数表示・検索欄・ヘッダーを非表示にする */
        hideEmptyViews()

        // With no context, only the RecyclerView setup is skipped; loading and observing still
        // run.
        val context: Context? = context
        if (context != null) {
            emptyRecyclerView = binding.recyclerView
            val lst: RecyclerView = binding.recyclerView
            lst.setHasFixedSize(true)
            lst.isVerticalScrollBarEnabled = true
            lst.layoutManager = NoMarginLinearLayoutManager(context)
            lst.overScrollMode = View.OVER_SCROLL_NEVER
            lst.addItemDecoration(DividerDecoration(context))
            // Touching the list clears search focus and hides the keyboard; returning false leaves
            // scrolling to the RecyclerView.
            lst.setOnTouchListener { view, _ ->
                clearFocusAndHideKeyboard()
                view?.performClick()
                false
            }
            // The adapter starts empty for each new view, and addItemsToAdapter does nothing until
            // a new one is set.
            adapter = null
        }
        val viewLifeCycleOwner: LifecycleOwner = this.viewLifecycleOwner
        // getViewModel goes through requireParentFragment, which throws IllegalStateException when
        // this fragment has no parent fragment.
        getViewModel().let {
            it.searchWord = "" // 検索文字列クリア
            // Loading is started only when online and not already loading. The flag is set before
            // the call so that onRefresh cannot start a second load meanwhile. Offline, the stored
            // list is shown.
            if (!it.myHitsUseCase.connectivityRepository.isOnline()) {
                // The offline path neither checks nor sets isLoading.
                it.fetchMyHitsList("")
            } else if (!it.isLoading) {
                it.isLoading = true
                it.refreshMyHitsContentsList(false)
            }
            val args = arguments
            // TextUtils.equals treats null as unequal, so missing arguments or a missing key skip
            // playback.
            if (TextUtils.equals(args?.getString("play"), "on")) {
                val userInfo: UserInfo? = UserInfoStore.getUserInfo(requireContext())
                // A null userInfo makes userStatus null, which matches neither value, so nothing
                // plays.
                if ((userInfo?.userStatus == 3
                            || userInfo?.userStatus == 4)
                ) {
                    player.playMyHitsMusicFromDB()
                }
            }
            // The key is removed so that a later view creation with the same arguments does not
            // start playback again.
            args?.remove("play")
            // The list and its info panel; the play buttons follow whether there are songs.
            it.result.observe(viewLifeCycleOwner, MyHitsResultObserver(this, it))
            // Observers are tied to the view lifecycle owner, so they are removed when the view is
            // destroyed and re-added once per onCreateView.
            it.hasMyHits.observe(viewLifeCycleOwner, PlayButtonStateLambda(this))
            it.complete.observe(viewLifeCycleOwner, RefreshObserver(this))
            it.bannerItems.observe(viewLifeCycleOwner, AdapterItemListHandler(this))
            // The contract check: signed out, and no contract with My Hits (status 0 to 2 here,
            // -111/-112 from the server), show their messages instead of the list.
            it.loginRequired.observe(viewLifeCycleOwner, EmptyLoginHandler(this))
            // loginRequired and emptyEvent share one handler class, and so do the pairs on the
            // next lines.
            it.emptyEvent.observe(viewLifeCycleOwner, EmptyLoginHandler(this))
            it.statusError.observe(viewLifeCycleOwner, EmptyMemberHandler(this))
            it.refreshedEvent.observe(viewLifeCycleOwner, EmptyMemberHandler(this))
            it.emptyListEvent.observe(viewLifeCycleOwner, MyHitsEmptyListHandler(this))
            it.errorCodeLive.observe(viewLifeCycleOwner, StatusCodeHandler(this))
            it.responseErrorCodeLive.observe(viewLifeCycleOwner, StatusCodeHandler(this))
        }
        return binding.root
    }


    private fun FragmentLibraryMyhitsBinding.initView(): FragmentLibraryMyhitsBinding {
        swipeRefresh.run{
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@MyHitsFragment)
        }
        // ヘッダーのタッチイベントを消費する
        layoutHeaderPlay.setOnTouchListener { _, _ -> true }
        // false plays in list order and true shuffles; both go through playAll.
        buttonPlay.setOnClickListener { playAll(false) }
        buttonShufflePlay.setOnClickListener { playAll(true) }
        buttonDescription.setOnClickListener { showHistoryTerms() }
        return this
    }

    /**
     * The view-bound fields are cleared before super so that no destroyed views remain referenced.
     */
    override fun onDestroyView() {
        adapter = null
        emptyRecyclerView = null
        nestedScrollView =   null
        super.onDestroyView()
    }

    /**
     * Called right after inflation, before any data arrives.
     */
    fun hideEmptyViews() {
        binding.layoutContents.visibility = View.GONE
        binding.layoutMyHitsSearch.visibility = View.GONE
        binding.layoutHeaderPlay.visibility = View.GONE
    }

    /**
     * The play and shuffle buttons: every listed song, in list order or shuffled.
     */
    fun playAll(shuffle: Boolean) {
        clearFocusAndHideKeyboard()
        // Without an adapter nothing is played or logged; an empty song list still goes to the
        // player but is not logged.
        val musics = adapter?.getMusics() ?: return
        player.playMyHitsMusic(musics, shuffle)
        // The event is logged only when the list has items.
        if (musics.isNotEmpty()) {
            // Logging is skipped when the application or its repository is null.
            dhitsApplication?.repository?.let {
                if (shuffle) {
                    it.logOptionalParamEvent(27, screenTitle, ArgKey.playbackType, "シャッフル再生")
                } else {
                    it.logOptionalParamEvent(25, screenTitle, ArgKey.playbackType, "曲順再生")
                }
            }
        }
    }

    /** The My Hits history of the past months. */
    fun showHistoryTerms() {
        addFragmentToActivity(AdapterListFragment(), MyHitsHistoryTermFragment.TAG)
    }

    /** The sort menu; 251 opens the sort and delete screen. */
    fun showSortMenu() {
        clearFocusAndHideKeyboard()
        // Nothing is shown when getBaseActivity() is null; menu clicks go to
        // MyHitsMenuClickListener, which holds this fragment.
        getBaseActivity()?.showSlideInMenu(null, buildMenuCodes(), MyHitsMenuClickListener(this))
    }

    /** 設定値に応じたコード一覧を作成する。  */
    fun buildMenuCodes(): ArrayList<Int> {
        // The stored sort order; its pair's code is shown in place of the default one.
        val background: Int? = if (context != null) {
            // With no context the stored value is not read, and the default codes are used.
            getViewModel().preferenceUseCase.preferenceRepository.playMyHitsSort
        } else {
            null
        }
        val codes: ArrayList<Int> = arrayListOf()
        // Each pair shows its second code only when that code is the stored value. For example, a
        // stored 212 gives [201, 212, 221, 231, 241, 251], and null gives [201, 211, 221, 231,
        // 241, 251].
        if ((background == null) || (background != 202)) {
            codes.add(201)
        } else {
            codes.add(202)
        }
        if ((background == null) || (background != 212)) {
            codes.add(211)
        } else {
            codes.add(212)
        }
        codes.add(221)
        if ((background == null) || (background != 232)) {
            codes.add(231)
        } else {
            codes.add(232)
        }
        if ((background == null) || (background != 242)) {
            codes.add(241)
        } else {
            codes.add(242)
        }
        // The list always holds six codes, in this fixed order.
        codes.add(251)
        return codes
    }

    /** Get the ViewModel. */
    fun getViewModel(): MyHitsViewModel {
        return viewModelLazy.value
    }


    /**
     * Pull-to-refresh passes true, while the first online load passes false; a refresh is ignored
     * while a load is in progress.
     */
    override fun onRefresh() {
        getViewModel().let {
            if (!it.isLoading) {
                it.isLoading = true
                it.refreshMyHitsContentsList(true)
            }
        }
    }

    /** MusicAdapter のリスナ処理。 */
    val musicListener: MusicAdapter.MusicAdapterListener = object : MusicAdapter.MusicAdapterListener {
        override fun onBannerClick(item: AdapterItem) {
            clearFocusAndHideKeyboard()
            // A missing "banner" entry does nothing; a non-Banner value throws ClassCastException
            // at the cast.
            item.get("banner")?.let { value ->
                value as Banner
                openPopupWeb(value.linkUrl, true)
            }
        }

        override fun onItemPlay(position: Int) {
            clearFocusAndHideKeyboard()
            val musics = adapter?.getMusics() ?: return
            // The position is the row's index among the songs (the header is not counted).
            val index = position
            // The player gets the raw position; getOrNull below only makes the logging step skip
            // an index outside the list.
            player.playMyHitsMusicFromList(musics, index)
            // Log
            val music = musics.getOrNull(index)
            if (music != null) {
                val outstandingRunner = dhitsApplication
                if (outstandingRunner != null) {
                    //ログとってる
                    val repository = outstandingRunner.repository
                    val musicName = music.title
                    val artistName = music.artist.name
                    // The play event is logged only when both the title and the artist name are
                    // non-null.
                    if (musicName != null && artistName != null) {
                        repository.logTwoParamEvent(23, screenTitle,ArgKey.songName, musicName,ArgKey.artistName, artistName)
                    }
                }
            }
        }

        /** 曲の詳細画面を表示する。  */
        override fun onItemMenu(item: AdapterItem) {

            val outstandingRunner = dhitsApplication
            // The event is logged before the track check, so it is recorded even when no detail
            // screen opens.
            outstandingRunner?.repository?.logEvent(68, screenTitle)

            // The item must hold a Music under "music"; another type throws here. Nothing is
            // opened for a song without a track id.
            val trackId = (item.get("music") as Music?)?.trackId ?: return
            // A trackId of zero or less opens nothing.
            if (trackId > 0) {
                getBaseActivity()?.openMusicDetail(trackId)
            }
        }
    }

    fun clearFocusAndHideKeyboard() {
        // The root takes focus first, then the search field loses focus and the keyboard is
        // hidden.
        binding.root.requestFocus()
        binding.editSearch.clearFocus()
        Logger.hideKeyboard(activity)
    }

    /** 空表示用のメッセージを表示する。 */
    fun showEmptyMessage() {
        // Does nothing while the fragment is detached.
        val context = context ?: return
        showMessage(context.getString(R.string.empty_common))
    }

    fun showMessage(message: String) {
        val context = context ?: return
        val items: ArrayList<AdapterItem> = arrayListOf()
        // The whole list becomes a single item built with 297, carrying the text under "message".
        items.add(AdapterItem(297).apply{ put("message", message)})
        binding.recyclerView.run{
            layoutManager = NoMarginLinearLayoutManager(context)
            // The message replaces whatever list was shown; the banners stay under it.
            this@MyHitsFragment.adapter = MusicAdapter(context, items, musicListener)
            val addItems: List<AdapterItem>  =  emptyList()
            // If no banners have been emitted, an empty list is passed and no footer is added.
            addItemsToAdapter(getViewModel().bannerItems.value ?: addItems)
            adapter = this@MyHitsFragment.adapter
            adapter?.notifyDataSetChanged()
        }
        // Stops the refresh spinner after the message is shown.
        binding.swipeRefresh.isRefreshing = false
    }

    fun addItemsToAdapter(items: List<AdapterItem>) {
        if (items.isNotEmpty()) {
            val currentAdapter = adapter ?: return
            // The banners go under the list, once: only while the adapter has no footer. An empty
            // list or a null adapter adds nothing.
            if (currentAdapter.footerCount() <= 0){
                items.forEach{ item ->
                    adapter?.addFooter(item)
                }
            }
        }
    }

    /**
     * EditView に変更があった場合に　hasPendingChange フラグを立てる。
     * afterTextChanged 呼び出しで hasPendingChange フラグが立っていたら
     * フラグを折りたたみ、ビューモデルでの絞り込み検索を行う。
     */
    val searchWatcher: TextWatcher = object : TextWatcher {
        // Every onTextChanged sets the flag, and afterTextChanged sends the whole current text.
        // For example, typing "ab" sends "a" and then "ab".
        var hasPendingChange: Boolean = false

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            hasPendingChange = true
        }

        override fun afterTextChanged(s: Editable) {
            if (hasPendingChange) {
                hasPendingChange = false
                getViewModel().setSearchWord(s.toString())
            }
        }
    }

    /**
     * エディタアクションは処理しない。
     */
    override fun onEditorAction(view: TextView, action: Int, event: KeyEvent?): Boolean {
        // Returning false leaves the editor action to the system's default handling.
        return false
    }

    /**
     * フォーカスリスナ。
     * フォーカスON：　キーボード表示
     * フォーカスOFF: キーボード非表示
     */
    override fun onFocusChange(view: View, isForCusOn: Boolean) {
        // The keyboard is shown or hidden for the view whose focus changed.
        if (isForCusOn) {
            Logger.showKeyboard(activity, view)
        } else {
            Logger.hideKeyboard(activity, view)
        }
    }

    override fun onPause() {
        // The keyboard is hidden before the fragment pauses.
        Logger.hideKeyboard(activity)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK are ignored, and only request code 10 is handled.
        if (resultCode== Activity.RESULT_OK) {
            when (requestCode) {
                10 ->
                    if (intent != null) {
                        // The default of 0 stands for a missing extra; only a positive id opens
                        // anything.
                        var id: Long = intent.getLongExtra("playlist_id", 0)
                        if (id > 0) {
                            val outstandingRunner = this.dhitsApplication
                            // The completion event is logged first, then the playlist detail
                            // screen for that id is added.
                            outstandingRunner?.repository?.logCompleteEvent(screenTitle) //ログとってる
                            this.addFragmentToActivity(PlaylistDetailFragment.newInstance(id) , PlaylistDetailFragment.TAG)
                        }
                    }
            }//該当なし
        }
    }

}
