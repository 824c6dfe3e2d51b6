/*
 * Home tab screen. onCreateView builds the pull-to-refresh list, and onViewCreated connects each
 * view model's LiveData to a handler object that is given this fragment. Loading starts in
 * onResume and when the tab is shown again, through loadHome, which runs at most one
 * HomeRequestDbJob at a time. Pull-to-refresh and a successful return from the login page run
 * HomeApiRequestJob instead. An answer then passes analyzeImportantJson, which attaches local
 * maintenance and notice rows off the main thread and hands over to MaintenanceResponseHandler.
 * Next comes analyzeMaintenanceJson, which picks the notice path. The rest of the class turns list
 * taps and dialog answers into pages, deep links, playback or My Hits actions.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ContentAdapter
import app.fragment.BaseFragmentPlayer
import app.fragment.CustomDialogFragment
import app.home.HomeSectionHolder
import app.listener.HomeListener
import app.navigation.getBaseActivity
import app.navigation.handleDeepLink
import app.navigation.navigateToLogin
import app.navigation.openUrl
import app.ui.ArtistDetailFragment
import app.ui.KeywordProgramsFragment
import app.ui.MusicDetailFragment
import app.ui.VideoProgramPageFragment
import app.ui.ProgramPageFragment
import app.hilt.NoticeFragment
import app.util.DisplayUtils
import app.util.DomainUrls
import app.viewmodel.HomeApiRequestJob
import app.viewmodel.HomeRequestDbJob
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Keyword
import com.ixvano.android.dhits.data.MyHitsInfo
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.ui.viewmodel.DAccountViewModel
import com.ixvano.android.dhits.ui.viewmodel.HomeCampaignViewModel
import com.ixvano.android.dhits.ui.viewmodel.HomeMaintenanceViewModel
import com.ixvano.android.dhits.ui.viewmodel.HomeNoticeViewModel
import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import databinding.FragmentRecyclerRefreshBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import player.TrialPlayerClient

/**
 * ホーム画面
 *
 * home_programの各セクションを一覧で表示する。先頭にはログイン/ポイントのヘッダ、メンテナンスと
 * お知らせ、myヒッツの期限切れ案内が並ぶ。前回の応答はキャッシュから先に表示し、更新日時
 * (homeRefreshInterval)を過ぎていれば取り直す。
 */
class HomeFragment : BaseFragmentPlayer(), HomeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Reading binding before onCreateView has run throws; RefreshController checks isInitialized
     * for this reason.
     */
    lateinit var binding: FragmentRecyclerRefreshBinding

    /** 一覧のアダプター. 最初の応答で作る. */
    var adapter: ContentAdapter? = null

    /** ヘッダ(dアカウントとポイント) */
    val viewModel: DAccountViewModel by viewModels()
    val homeViewModel: HomeViewModel by viewModels()
    val maintenanceViewModel: HomeMaintenanceViewModel by viewModels()
    val noticeViewModel: HomeNoticeViewModel by viewModels()
    val campaignViewModel: HomeCampaignViewModel by viewModels()
    val itemVideoViewModel: ItemVideoViewModel by viewModels()

    /**
     * An inner class, so it can read this fragment's binding when it ends the refresh indicator.
     */
    val refreshController = RefreshController()
    /**
     * Created for each view and dropped in onDestroyView after all of its pending posts are
     * removed.
     */
    var handler: Handler? = null

    /** キャッシュの読み込みと表示の判定. 終わるとnullに戻る. */
    var pendingRequest: Job? = null

    override val screenName: String?
        get() = SCREEN_NAME

    override val toolbarTitle: String?
        get() = getString(R.string.app_name)

    /** Sent as the Referer of the requests the home tab starts. */
    val referer: String by lazy { getString(R.string.referer_home_program) }

    /**
     * The by viewModels() delegates above get their view models through this factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is replaced each time the view is created, and so is the handler below.
        binding = FragmentRecyclerRefreshBinding.inflate(inflater, container, false)
        handler = Handler(Looper.getMainLooper())
        val recyclerView = binding.recyclerInclude.recyclerView
        // The list's size changes with its content, so fixed size is turned off.
        recyclerView.setHasFixedSize(false)
        resetLayoutManager()
        binding.recyclerInclude.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.recyclerInclude.swipeRefresh.setOnRefreshListener(this)
        this.recyclerView = recyclerView
        setupRootView(binding.root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers bound to the view's lifecycle are removed when the view is destroyed, so a new
        // view registers them again without duplicates.
        val owner = viewLifecycleOwner

        // home_program: the cache first, then the answers of the server
        homeViewModel.forceRefreshResult.observe(owner) { ModelResultHandler(this, homeViewModel)(it) }
        homeViewModel.errorResult.observe(owner) { JsonSubmitHandler(this)(it) }
        homeViewModel.resultErrorResult.observe(owner) { RefreshResultHandler(this)(it) }
        homeViewModel.jsonResult.observe(owner) { JsonResponseHandler(this)(it) }
        homeViewModel.errorCode.observe(owner) { EmptyStateHandler(this)(it) }
        homeViewModel.responseErrorCode.observe(owner) { IntegerResultHandler(this)(it) }
        homeViewModel.refreshTrigger.observe(owner) { ScrollToTopHandler(this)(it) }
        // maintenance → notices → sections
        homeViewModel.analyzeResult.observe(owner) { analyzeImportantJson(it.first, it.second) }
        maintenanceViewModel.maintenance.observe(owner) { MaintenanceResultHandler(this)(it) }
        noticeViewModel.notice.observe(owner) { NoticeResultHandler(this)(it) }
        homeViewModel.analyzedData.observe(owner) { ResultListUpdater(this)(it) }

        // header
        viewModel.accountItem.observe(owner) { AdapterItemHandler(this)(it) }
        viewModel.dAccountData.observe(owner) { JsonResultHandler(this)(it) }
        viewModel.errorCode.observe(owner) { LogTagHandler(this)(it) }

        // popups over the home tab
        campaignViewModel.campaignPopup.observe(owner) { CampaignPopupHandler(this)(it) }
        campaignViewModel.message.observe(owner) { TextHandler(this)(it) }
        campaignViewModel.popupUrl.observe(owner) { TextWithFlagHandler(this)(it) }

        // music videos
        itemVideoViewModel.videoPlayingTask.observe(owner) { VideoTaskHandler(this)(it) }
        itemVideoViewModel.resumeResult.observe(owner) { ResumeDialogHandler(this, itemVideoViewModel)(it) }
        itemVideoViewModel.wifiPrompt.observe(owner) { WifiDialogHandler(this)(it) }
        itemVideoViewModel.errorCode.observe(owner) { ResumeSeekHandler(this)(it) }
        itemVideoViewModel.loadingState.observe(owner) { PageLoadHandler(this)(it) }
        itemVideoViewModel.completion.observe(owner) { PageRefreshHandler(this)(it) }

        // savedInstanceState is null only on a fresh start, so the requested page and the campaign
        // popup check are not repeated when the fragment is recreated.
        if (savedInstanceState == null) {
            openRequestedPage()
            campaignViewModel.checkPopup()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; loadHome itself skips the call while an earlier load is still
        // running.
        loadHome()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the hidden tab again reloads, as a resume does.
        if (!hidden) {
            loadHome()
        }
    }

    override fun onDestroyView() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        // The adapter belongs to the old view; it is set to null here and built again from a later
        // answer.
        adapter = null
        super.onDestroyView()
    }

    /**
     * Shows the cached answer when nothing is shown yet, and asks home_program when there is no
     * cache or the refresh date (homeRefreshInterval after the last answer) has passed.
     */
    fun loadHome() {
        // Only a running job blocks the call. A cancelled job keeps its reference but is no longer
        // active, so the next call starts a new load.
        if (pendingRequest?.isActive == true) {
            return
        }
        // viewLifecycleOwner throws if there is no view, so this must be called only while the
        // view exists.
        pendingRequest = viewLifecycleOwner.lifecycleScope.launch {
            HomeRequestDbJob(homeViewModel).execute()
            // Not reached when the job is cancelled; the isActive check above covers that case.
            pendingRequest = null
        }
    }

    /**
     * Pull to refresh: home_program is asked again.
     */
    override fun onRefresh() {
        // The view's lifecycle scope cancels this request when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { HomeApiRequestJob(homeViewModel).execute() }
    }

    /**
     * First step of the chain: an answer without its own maintenance or notice list gets the
     * newest entries of the local tables.
     */
    private fun analyzeImportantJson(json: JSONObject, isRefresh: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The local tables are read on the IO dispatcher. The handler below runs back on the
            // main thread, which lifecycleScope uses.
            withContext(Dispatchers.IO) {
                maintenanceViewModel.attachLocalMaintenance(json)
                noticeViewModel.attachLocalNotices(json)
            }
            // this@HomeFragment is needed because inside launch, "this" is the coroutine scope.
            MaintenanceResponseHandler(this@HomeFragment)(Pair(json, isRefresh))
        }
    }

    /**
     * The maintenance row is known; the notices come next.
     */
    fun analyzeMaintenanceJson(json: JSONObject, isRefresh: Boolean) {
        // optJSONArray gives null when "noticeList" is missing or is not an array.
        val noticeList = json.optJSONArray("noticeList")
        // For example, an answer with two notices goes through makeNotice. A missing or empty list
        // clears any earlier notice state and passes the answer straight to
        // homeViewModel.analyzeNoticeJson.
        if (noticeList != null && noticeList.length() > 0) {
            noticeViewModel.makeNotice(json, isRefresh)
        } else {
            noticeViewModel.noticeItem = null
            noticeViewModel.noticeJson = null
            homeViewModel.analyzeNoticeJson(json, isRefresh)
        }
    }

    fun resetLayoutManager() {
        // refreshPendingAdapterItems swaps in a NoMarginLinearLayoutManager; this call puts back a
        // plain one.
        binding.recyclerInclude.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * The banner sections start again from their first banner.
     */
    fun startAutoScroll(contentAdapter: ContentAdapter?) {
        // A null adapter or holder list does nothing. Holders that are not HomeSectionHolder are
        // skipped.
        contentAdapter?.viewHolders?.forEach {
            (it as? HomeSectionHolder)?.recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * The header's account and points are asked after the list is shown, for a signed-in user.
     */
    fun fetchingProps() {
        // A signed-out user triggers no request, and the header keeps what it shows.
        if (homeViewModel.loginUseCase.isLoggedIn()) {
            viewModel.requestDAccountMaskCheck()
        }
    }

    /**
     * Shows the empty message alone when nothing else can be shown.
     */
    fun refreshPendingAdapterItems(context: Context, item: AdapterItem) {
        val recyclerView = binding.recyclerInclude.recyclerView
        // The layout manager is replaced on every call.
        recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
        // The item is added only when the list has no adapter yet. For example, the first call
        // shows the item alone, and a later call with an adapter set only redraws without adding
        // it.
        if (recyclerView.adapter == null) {
            adapter = ContentAdapter(context, ArrayList(), this)
            adapter?.addItem(item)
            recyclerView.adapter = adapter
        }
        recyclerView.adapter?.notifyDataSetChanged()
        refreshController.finishRefreshing()
    }

    fun hideLoading() {
        hideProgress()
        refreshController.finishRefreshing()
    }

    fun showErrorMessage(errorCode: Int, extras: Bundle?) {
        showServerError(errorCode, extras)
    }

    /**
     * Opens the page the start asked for: the launch extras carry a host and the id of what to
     * show, as a dcmselection link does.
     */
    private fun openRequestedPage() {
        // Missing arguments or a missing "host" open nothing.
        val args = arguments ?: return
        val host = args.getString("host") ?: return
        val url = args.getString("url")
        // A non-empty "url" wins over the host and any ids.
        if (!TextUtils.isEmpty(url)) {
            openUrl(url!!)
            return
        }
        // Hosts that are not listed get a link with no id parameter.
        val idKey = when (host) {
            "musicdetail" -> "trackId"
            "artistdetail" -> "artistId"
            "albumdetail" -> "albumId"
            "programdetail" -> "programId"
            "program-keyword" -> "keywordId"
            else -> null
        }
        val builder = Uri.Builder().scheme("dcmselection").authority(host)
        if (idKey != null) {
            // program-keyword reads a long, so a missing keywordId becomes "0". The other hosts
            // read "contents_id" as a string, which can be null.
            val id = if (host == "program-keyword") args.getLong("keywordId").toString() else args.getString("contents_id")
            // A link without an id carries none (parseId gives -1 and no page opens), not the text "null".
            id?.let { builder.appendQueryParameter(idKey, it) }
        }
        if (args.getBoolean("play")) {
            builder.appendQueryParameter("play", "on")
        }
        // Only resume value 2 adds "resume=off"; any other value adds nothing.
        if (args.getInt("resume") == 2) {
            builder.appendQueryParameter("resume", "off")
        }
        // For example, "?from=push&x" adds from=push and x with an empty value. A pair such as
        // "=v" has an empty name and is skipped.
        args.getString("query_parameter")?.removePrefix("?")?.split("&")?.forEach { pair ->
            val name = pair.substringBefore("=")
            if (name.isNotEmpty()) {
                builder.appendQueryParameter(name, pair.substringAfter("=", ""))
            }
        }
        handleDeepLink(this, builder.build())
    }

    private fun openProgram(program: Program?) {
        program ?: return
        addFragment(ProgramPageFragment.newInstanceFromProgram(program, referer), "n3")
    }

    private fun play(program: Program?) {
        program ?: return
        playProgram(0, referer, program.programId)
        // Nothing is logged when dhitsApplication or its repository is null.
        dhitsApplication?.repository?.logSongViewEvent(screenName, program.programTitle)
    }

    private fun preview(item: AdapterItem?) {
        // Returns when the item is null or its "music" entry is not a Music.
        val music = item?.get("music") as? Music ?: return
        TrialPlayerClient.play(context, music)
    }

    /**
     * Banners link into the app (dcmselection) or to a web page.
     */
    private fun openLink(linkUrl: String?) {
        // TextUtils.isEmpty is true for null as well, so the !! below cannot meet null.
        if (TextUtils.isEmpty(linkUrl)) {
            return
        }
        openUrl(linkUrl!!)
    }

    // ContentAdapter.ContentListener

    override fun onProgramClick(program: Program?, position: Int) {
        openProgram(program)
    }

    override fun onProgramRecommendArtistClick(program: Program?) {
        play(program)
    }

    override fun onRecommendArtistClick(program: Program?) {
        play(program)
    }

    override fun onMusicClick(music: Music?, index: Int) {
        music ?: return
        addFragment(MusicDetailFragment.newInstance(music), "k2")
    }

    override fun onItemSelected(item: AdapterItem?) {
        preview(item)
    }

    override fun onItemSelect(item: AdapterItem?) {
        preview(item)
    }

    /** A song row's preview button: the trial page first, as the other song lists do. */
    override fun onItemToggle(item: AdapterItem?) {
        // Also returns when DisplayUtils.allowClick() is false; preTrialMusic runs before the
        // preview starts.
        if (item?.get("music") == null || !DisplayUtils.allowClick()) return
        getBaseActivity()?.preTrialMusic()
        preview(item)
    }

    /**
     * Saving to My Hits asks first (dialog 201); the server decides whether the contract allows it.
     */
    override fun onItemAdd(position: Int, item: AdapterItem?) {
        val music = item?.get("music") as? Music ?: return
        confirmSaveMyHits(music, position, -1L)
    }

    override fun onVideoProgramClick(program: VideoProgramInfo?) {
        program ?: return
        itemVideoViewModel.playWithWifiOnly(0, referer, program.programVideoId)
    }

    override fun onVideoPlaylistClick(program: VideoProgramInfo?, playListId: Int) {
        program ?: return
        addFragment(VideoProgramPageFragment.newInstance(program, referer), VideoProgramPageFragment.TAG)
    }

    override fun onKeywordClick(keyword: Keyword) {
        // A keyword with a null name is passed as an empty string.
        addFragment(KeywordProgramsFragment.KeywordProgramsFactory.newInstance(keyword.keywordId, keyword.keyword ?: ""), "o1")
    }

    override fun onBannerClick(urlType: Int, linkUrl: String?) {
        openLink(linkUrl)
    }

    override fun onOnContentsClick(banner: Banner) {
        openLink(banner.linkUrl)
    }

    override fun onSiteUrlClick(url: String?) {
        openLink(url)
    }

    override fun onSectionClick(sectionId: Int) {
        val host = when (sectionId) {
            805 -> "recommend"
            806 -> "recommendartist"
            807 -> "pickup"
            808 -> "artist"
            809 -> "programranking"
            811 -> "myhitsranking"
            821 -> "mv"
            else -> return
        }
        handleDeepLink(this, Uri.parse("dcmselection://$host"))
    }

    /**
     * The play history opens in the library tab.
     */
    override fun onPlaylistSelected() {
        handleDeepLink(this, Uri.parse("dcmselection://history"))
    }

    /**
     * A notice row opens that notice; a maintenance row opens its link.
     */
    override fun onItemClick(position: Int, item: AdapterItem?) {
        item ?: return
        // Only types 802 and 801 act. position indexes the item's own list, and an index out of
        // range returns through getOrNull.
        when (item.type) {
            802 -> {
                val notice = (item["notice"] as? List<*>)?.getOrNull(position) as? Notice ?: return
                val fragment = NoticeFragment()
                fragment.arguments = Bundle().apply {
                    putLong("feed_id", notice.feedId)
                    // The notice page receives HomeFragment's simple class name as its caller tag.
                    putString("from_fragment_tag", simpleName)
                }
                addFragment(fragment, NoticeFragment.TAG)
            }
            801 -> {
                val maintenance = (item["maintenance"] as? List<*>)?.getOrNull(position) as? Notice ?: return
                val link = maintenance.linkUrl
                // An entry with no link opens the maintenance web page built from
                // "url_menu_maintenance".
                openLink(if (TextUtils.isEmpty(link)) DomainUrls.buildWebUrl(requireContext(), "url_menu_maintenance") else link)
            }
        }
    }

    /**
     * The My Hits expiry row opens its guide page, or the My Hits list.
     */
    override fun onItemTypeClick(type: Int, item: AdapterItem?) {
        val info = item?.get("myHitsInfo") as? MyHitsInfo
        // A missing info or an empty url falls back to the library.
        if (info != null && !TextUtils.isEmpty(info.url)) {
            openLink(info.url)
        } else {
            goLibrary()
        }
    }

    override fun onLoginClick(view: View) {
        navigateToLogin()
    }

    override fun onAccountClick(view: View, item: AdapterItem) {
        val link = dhitsApplication?.account?.linkUrl
        // Signed in, the account link opens; a null link is ignored by openLink. Signed out, the
        // login page opens.
        if (homeViewModel.loginUseCase.isLoggedIn()) {
            openLink(link)
        } else {
            navigateToLogin()
        }
    }

    override fun onItemViewClick(view: View, item: AdapterItem?) {
        openLink(dhitsApplication?.point?.linkUrl)
    }

    /**
     * A tapped campaign popup (request 101) hands back its link; a sign-in on the login page
     * (request 1) asks home_program again, whose answer signs the user in and sets the header.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK answers act; any other request code or result does nothing beyond the
        // base call.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            openLink(data?.getStringExtra("link_url"))
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

    // dialogs

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        when (requestCode) {
            201 -> {
                val args = dialog?.arguments ?: return
                val music = args.getParcelable<Music>("music") ?: return
                // A missing "position" argument reads as 0.
                playMusic(music, args.getInt("position"), referer)
            }
            202 -> {
                // Code 202 carries its Music under the key "my_hits_music_id".
                val music = dialog?.arguments?.getParcelable<Music>("my_hits_music_id") ?: return
                addToMyHits(music, music.artistName)
            }
            601 -> {
                itemVideoViewModel.playPendingVideo()
            }
            else -> super.onDialogPositiveButtonClicked(dialog, data, requestCode)
        }
    }

    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        when (requestCode) {
            // Declining dialog 202 opens the library; other codes go to the base class.
            202 -> goLibrary()
            else -> super.onDialogNegativeButtonClicked(dialog, data, requestCode)
        }
    }

    /**
     * A saved song shows as saved in the ranking.
     */
    override fun onMusicClicked(music: Music, position: Int) {
        // The Music object itself is changed, and the whole list is redrawn so the row shows it as
        // saved.
        music.setMyHits(1)
        binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Ends the pull-to-refresh indicator.
     */
    inner class RefreshController {
        fun finishRefreshing() {
            // finishRefreshing can be called before onCreateView set the binding; it then does
            // nothing instead of throwing.
            if (this@HomeFragment::binding.isInitialized) {
                binding.recyclerInclude.swipeRefresh.isRefreshing = false
            }
        }
    }

    companion object {
        private const val SCREEN_NAME = "ホーム"

        val TAG: String = HomeFragment::class.java.simpleName
        /**
         * Holds the same value as TAG; it is sent as "from_fragment_tag" when a notice opens.
         */
        val simpleName: String = HomeFragment::class.java.simpleName

        fun create(): HomeFragment = HomeFragment()
    }
}
