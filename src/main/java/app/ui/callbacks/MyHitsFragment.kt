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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.ArgKey
import app.util.Logger
import app.data.UserInfoManager
import app.ui.adapter.ItemListAdapter
import app.ui.adapter.ViewActionListener
import app.ui.adapter.ViewClickListener
import recycler.DividerDecoration
import app.ui.ProgramDetailFragment2
import app.ui.view.ButtonClickListener
import app.util.AppPreferences
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.UserInfo
import com.ixvano.android.dhits.databinding.FragmentLibraryMyhitsBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel

class MyHitsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    TextView.OnEditorActionListener, View.OnFocusChangeListener {
    companion object {
        val TAG: String = MyHitsFragment::class.java.simpleName
    }

    override val screenTitle: String
        get() = "ライブラリ_myヒッツ一覧"

    val refererLazy: Lazy<String> = lazy {
        getString(R.string.refere_myhits_musics)
    }

    override val layoutId: Int
        get() = R.layout.fragment_library_myhits

    /** 親フラグメントをオーナーとするViewModel。 */
    val viewModelLazy: Lazy<MyHitsViewModel> = viewModels(ownerProducer = { requireParentFragment() })

    /** バインディングオブジェクト。 */
    var binding: FragmentLibraryMyhitsBinding by autoClearedValue(this)

    /** リストのアダプター  */
    var adapter: ItemListAdapter? = null

    /**
     * View生成
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val inflated: FragmentLibraryMyhitsBinding =
            FragmentLibraryMyhitsBinding.inflate(inflater, container, false)
        binding = inflated.initView()

        /* 件数表示・検索欄・ヘッダーを非表示にする */
        hideEmptyViews()

        val context: Context? = context
        if (context != null) {
            emptyRecyclerView = binding.recyclerView
            val lst: RecyclerView = binding.recyclerView
            lst.setHasFixedSize(true)
            lst.isVerticalScrollBarEnabled = true
            lst.layoutManager = NoMarginLinearLayoutManager(context)
            lst.overScrollMode = View.OVER_SCROLL_NEVER
            lst.addItemDecoration(DividerDecoration(context))
            // Touching the list drops focus and hides the keyboard. Returning false leaves the
            // touch to the list, so it still scrolls.
            lst.setOnTouchListener { view, _ ->
                clearFocusAndHideKeyboard()
                view?.performClick()
                false
            }
            // This is cleared so showMessage builds a fresh adapter for the newly inflated list.
            adapter = null
        }
        // The observers are tied to the view lifecycle, so they are removed in onDestroyView and
        // not duplicated when the view is recreated.
        val viewLifeCycleOwner: LifecycleOwner = this.viewLifecycleOwner
        getViewModel().let {
            // Each new view starts with an empty search word.
            it.setSearchWord("") // 検索文字列クリア
            // Loading is started only when online and not already loading. The flag is set before
            // the call so that onRefresh cannot start a second load meanwhile.
            if (it.repository.connectivity.isOnline() && !it.isLoading) {
                it.isLoading = true
                it.refreshMyHitsContentsList(false)
            }
            val args = arguments
            // The "play" argument starts playback from the DB only for user status 3 or 4.
            if (TextUtils.equals(args?.getString("play"), "on")) {
                val userInfo: UserInfo? = UserInfoManager.getUserInfo(requireContext())
                if ((userInfo?.userStatus == 3
                            || userInfo?.userStatus == 4)
                ) {
                    getViewModel().playerRepository.player.playMyHitsMusicFromDB()
                }
            }
            // The flag is removed because arguments outlive the view, so a recreated view would
            // otherwise start playback again.
            args?.remove("play")
            it.dialogMessage.observe(viewLifeCycleOwner, Observer(DialogMessageObserver(this)))
            it.statusCode.observe(viewLifeCycleOwner, Observer(StatusCodeHandler(this)))
            it.errorEvent.observe(viewLifeCycleOwner, Observer(ErrorObserver(this)))
            it.reloadEvent.observe(viewLifeCycleOwner, Observer(ReloadObserver(this)))
            it.emptyStateEvent.observe(viewLifeCycleOwner, Observer(EmptyStateObserver(this)))
            it.playbackEvent.observe(viewLifeCycleOwner, Observer(PlaybackObserver(this, it)))
            it.downloadFolderEvent.observe(viewLifeCycleOwner, Observer(DownloadFolderObserver(this)))
            it.myHitsList.observe(viewLifeCycleOwner, Observer(MyHitsListObserver(this)))
            it.searchResult.observe(viewLifeCycleOwner, Observer(SearchObserver(this)))
        }
        return binding.root
    }


    private fun FragmentLibraryMyhitsBinding.initView(): FragmentLibraryMyhitsBinding {
        swipeRefresh.run{
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@MyHitsFragment)
        }
        layoutHeaderPlay.run{
            // ヘッダーのタッチイベントを消費する
            root.setOnTouchListener { _, _ -> true }
            buttonPlay.setOnClickListener(ViewClickListener(this@MyHitsFragment, 9))
            buttonShufflePlay.setOnClickListener(ButtonClickListener(this@MyHitsFragment, 7))
            buttonDescription.setOnClickListener(ViewActionListener(this@MyHitsFragment, 8))
        }
        return this
    }

    /**
     * View references are dropped before super, so none are held once the view is gone.
     */
    override fun onDestroyView() {
        adapter = null
        emptyRecyclerView = null
        nestedScrollView =   null
        super.onDestroyView()
    }

    fun hideEmptyViews() {
        binding.layoutMyHitsInfo.layoutContents.visibility = View.GONE
        binding.layoutMyHitsSearch.root.visibility = View.GONE
        binding.layoutHeaderPlay.root.visibility = View.GONE
    }

    /** 設定値に応じたコード一覧を作成する。  */
    fun buildMenuCodes(): ArrayList<Int> {
        val context: Context? = context
        val background: Int? = if (context != null) {
            AppPreferences.getLyricsBackgroundColor(context)
        } else {
            null
        }
        val codes: ArrayList<Int> = arrayListOf()
        // Each pair keeps its second code only when the stored background equals it, otherwise the
        // first. For example, 212 gives [201, 212, 221, 231, 241, 251], and a null context gives
        // [201, 211, 221, 231, 241, 251].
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
        codes.add(251)
        return codes
    }

    /** Get the ViewModel. */
    fun getViewModel(): MyHitsViewModel {
        return viewModelLazy.value
    }


    override fun onRefresh() {
        getViewModel().let {
            // A pull-to-refresh is ignored while a load is already running.
            if (!it.isLoading) {
                it.isLoading = true
                it.refreshMyHitsContentsList(true)
            }
        }
    }

    /** MusicAdapter のリスナ処理。 */
    val musicListener: ItemListAdapter.MusicAdapterListener = object : ItemListAdapter.MusicAdapterListener {
        override fun onBannerClick(item: AdapterItem?) {
            clearFocusAndHideKeyboard()
            item?.get("banner")?.let { value ->
                value as Banner
                showBanner(value.urlType, value.linkUrl)
            }
        }

        override fun onItemPlay(position: Int) {
            clearFocusAndHideKeyboard()
            val vm = getViewModel()
            vm.playerRepository.player.playMyHitsMusicFromList(adapter?.getMusicList(), position)
            // Log
            val music = adapter?.getMusicList()?.get(position) as Music?
            if (music != null) {
                val outstandingRunner = getDhitsApplication()
                if (outstandingRunner != null) {
                    //ログとってる
                    val repository = outstandingRunner.getRepository()
                    val musicName = music.title
                    val artistName = music.artist.name
                    // The play event is logged only when both title and artist name are present.
                    if (musicName != null && artistName != null) {
                        repository.logTwoParamEvent(23, screenTitle,ArgKey.songName, musicName,ArgKey.artistName, artistName)
                    }
                }
            }
        }

        /** 番組詳細画面を表示する。  */
        override fun onItemMenu(item: AdapterItem?) {

            val outstandingRunner = getDhitsApplication()
            outstandingRunner?.getRepository()?.logEvent(68, screenTitle)

            // The item must hold a Music under "music"; a null item or another type throws here.
            // Nothing is opened when no program id is found.
            val programId = getViewModel().getProgramId((item?.get("music") as Music).cloudResource?.trackId)
            if (programId != null) {
                val bundle = Bundle()
                bundle.putLong("program_id", programId)
                bundle.putString("referer",refererLazy.value)
                val frag: Fragment = ProgramDetailFragment2()
                frag.arguments = bundle
                addFragment(frag, TAG)
            }
        }
    }

    fun clearFocusAndHideKeyboard() {
        binding.root.requestFocus()
        binding.layoutMyHitsSearch.imageSort.clearFocus()
        Logger.hideKeyboard(activity)
    }

    /** 空表示用のメッセージを表示する。 */
    fun showEmptyMessage() {
        // Nothing is shown while the fragment is detached from a context.
        val context = context ?: return
        showMessage(context.getString(R.string.empty_common))
    }

    fun showMessage(message: String) {
        val context = context ?: return
        val items: ArrayList<AdapterItem> = arrayListOf()
        items.add(AdapterItem(297).apply{ put("message", message)})
        binding.recyclerView.run{
            layoutManager = NoMarginLinearLayoutManager(context)
            // Inside run, the plain adapter is the RecyclerView's, while the fragment's field is
            // qualified with this@MyHitsFragment. A new adapter is built only when the list has
            // none attached.
            if (adapter == null) {
                this@MyHitsFragment.adapter = ItemListAdapter(context, items, musicListener)
                val addItems: List<AdapterItem>  =  emptyList()
                // The message item comes first, followed by the current list. If that list is null
                // or empty, only the message is shown.
                addItemsToAdapter(getViewModel().myHitsList.value ?: addItems)
                adapter = this@MyHitsFragment.adapter
            } else {
                val addItems: List<AdapterItem>  =  emptyList()
                addItemsToAdapter(getViewModel().myHitsList.value ?: addItems)
            }
            adapter?.notifyDataSetChanged()
        }
        // Showing the message ends any pull-to-refresh indicator.
        binding.swipeRefresh.isRefreshing = false
    }

    fun addItemsToAdapter(items: List<AdapterItem>) {
        if (items.isNotEmpty()) {
            val currentAdapter = adapter ?: return
            // Items are appended only while the adapter has no footer. An empty list or a null
            // adapter adds nothing.
            if (currentAdapter.footerCount() <= 0){
                items.forEach{ item ->
                    adapter?.addItem(item)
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
        // Set by onTextChanged and cleared by afterTextChanged, so the view model gets the search
        // word once per edit, and only when onTextChanged ran since the last forward.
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
        // Returning false leaves the editor action to default handling.
        return false
    }

    /**
     * フォーカスリスナ。
     * フォーカスON：　キーボード表示
     * フォーカスOFF: キーボード非表示
     */
    override fun onFocusChange(view: View, isForCusOn: Boolean) {
        if (isForCusOn) {
            Logger.showKeyboard(activity, view)
        } else {
            Logger.hideKeyboard(activity, view)
        }
    }

    override fun onPause() {
        // The keyboard is hidden before pausing so it does not stay open over another screen.
        Logger.hideKeyboard(activity)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK with request code 10 is handled; anything else is ignored.
        if (resultCode== Activity.RESULT_OK) {
            when (requestCode) {
                10 ->
                    if (intent != null) {
                        // A missing extra defaults to 0, which the id > 0 check rejects.
                        var id: Long = intent.getLongExtra("playlist_id", 0)
                        if (id > 0) {
                            val outstandingRunner = this.getDhitsApplication()
                            outstandingRunner?.getRepository()?.logScreenEvent(screenTitle) //ログとってる
                            this.handleUri(PlaylistDetailFragment.newInstance(id) , PlaylistDetailFragment.TAG)
                        }
                    }
            }//該当なし
        }
    }

}
