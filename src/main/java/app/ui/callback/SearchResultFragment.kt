/*
 * Shows the results of a free-word search in a RecyclerView and turns taps on those results into
 * navigation, playback, favorites and analytics events. The keyword comes from the fragment
 * arguments under "word" and is stored on SearchViewModel in onCreate. onCreateView then starts
 * the search and registers handlers on the view models' LiveData, which fill the list. Row taps
 * arrive through searchResultListener, which checks which key the tapped AdapterItem holds and
 * either pushes a fragment with addFragment or starts playback. searchViewModel.results is the row
 * list shared by the listener, onMusicClicked and the favorite toggles, and dialog buttons come
 * back through the request-code handlers at the end.
 */
package app.ui.callback

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.adapter.SearchResultAdapter
import app.coroutines.LiveDataHelper
import app.navigation.getBaseActivity
import app.util.DisplayUtils
import android.content.Intent
import android.net.Uri
import player.TrialPlayerClient
import analytics.ArgKey
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import databinding.FragmentRecyclerBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchViewModel
import app.fragment.CustomDialogFragment
import recycler.ListDividerDecoration
import app.ui.AlbumDetailFragment
import app.ui.ArtistDetailFragment
import app.ui.ArtistSearchFragment
import app.ui.AlbumListFragment
import app.ui.MusicDetailFragment
import app.ui.VideoProgramPageFragment
import app.ui.ProgramPageFragment
import app.ui.ProgramListFragment
import app.ui.ArtistProgramListFragment
import app.ui.SearchResultFragment as SearchResultFragment2
import app.ui.SearchVideoProgramFragment as VideoProgramFragment

/**
 * フリーワード検索結果画面
 */
class SearchResultFragment : HiltBaseFragment() {

    /**
     * Created with viewModels(), so it is scoped to this fragment and keeps the keyword and
     * results across view re-creation.
     */
    val searchViewModel: SearchViewModel by viewModels()

    /**
     * Fragment-scoped view model that handles video playback; its LiveData outputs are observed in
     * onCreateView and its pending playback is resumed from the dialog handler.
     */
    val itemVideoViewModel: ItemVideoViewModel by viewModels()

    /**
     * Reassigned on every onCreateView, and autoClearedValue manages its lifetime, so it must not
     * be read before the view exists.
     */
    var binding: FragmentRecyclerBinding by autoClearedValue()

    /**
     * Lazy because getString needs an attached context; it is resolved on first use and passed to
     * playback and detail screens as the referer.
     */
    val referer by lazy { getString(R.string.referer_search_freeword) }

    /**
     * Set to null on view creation and destruction; the RecyclerView also starts without an
     * adapter, so the result handlers observed in onCreateView must supply one.
     */
    var adapter: SearchResultAdapter? = null
    
    /**
     * Receives every row interaction from the list; each handler ignores a null AdapterItem and
     * uses the row's keys to decide which kind of result was tapped.
     */
    val searchResultListener = object : SearchResultAdapter.SearchListener {

        // The keys are tested in the order program, artist, music, album, videoProgram, and only
        // the first match is handled.
        override fun onMusicClick(item: AdapterItem?) {
            if (item == null) {
                return
            }
            if (item.containsKey("program")) {
                val program = item["program"] as Program?
                program?.let {
                    // アナリティクスイベント
                    val programIds = searchViewModel.nextIdsByCategory[SearchViewModel.SearchCategory.ARTIST_PROGRAM] ?: listOf()
                    // indexOfFirst gives -1 when the id is absent, so the 1-based position becomes
                    // 0 and no event is logged; an id at index 2 is logged as position 3.
                    val programPosition = programIds.indexOfFirst { it == program.programId } + 1
                    if (programPosition > 0) {
                        analyticsLogger.logSearchEvent61(screenName, searchViewModel.keyword, program.programTitle, programPosition)
                    }
                    // アナリティクスイベント
                    val program2Ids = searchViewModel.nextIdsByCategory[SearchViewModel.SearchCategory.PROGRAM] ?: listOf()
                    val program2Position = program2Ids.indexOfFirst { it == program.programId } + 1
                    if (program2Position > 0) {
                        analyticsLogger.logSearchEvent64(screenName, searchViewModel.keyword, program.programTitle, program2Position)
                    }
                }
                // Navigation happens even when the program value is null, because only the
                // analytics block is guarded by let.
                addFragment(ProgramPageFragment.newInstanceFromProgram(program, referer), "n3")
            } else if (item.containsKey("artist")) {
                val artist = item["artist"] as Artist?
                artist?.let {
                    val artistIds = searchViewModel.nextIdsByCategory[SearchViewModel.SearchCategory.ARTIST] ?: listOf()
                    val artistPosition = artistIds.indexOfFirst { it == artist.artistId } + 1
                    if (artistPosition > 0) {
                        analyticsLogger.logSearchEvent62(screenName, searchViewModel.keyword, artist.artistName, artistPosition)
                    }
                }
                // Reads the artist from the item again instead of reusing the cast value above.
                val fragment = ArtistDetailFragment.newInstanceByArtist(item["artist"] as Artist?)
                addFragment(fragment, "r")
            } else if (item.containsKey("music")) {
                val music = item["music"] as Music?
                music?.let {
                    val songIds = searchViewModel.nextIdsByCategory[SearchViewModel.SearchCategory.MUSIC] ?: listOf()
                    val songPosition = songIds.indexOfFirst { it == music.musicId } + 1
                    if (songPosition > 0) {
                        analyticsLogger.logSearchEvent63(screenName, searchViewModel.keyword, music.musicTitle, songPosition)
                    }
                }
                val fragment = MusicDetailFragment.newInstance(item["music"] as Music?)
                addFragment(fragment, "k2")
            } else if (item.containsKey("album")) {
                val album = item["album"] as Album?
                album?.let {
                    val albumIds = searchViewModel.nextIdsByCategory[SearchViewModel.SearchCategory.ALBUM] ?: listOf()
                    val albumPosition = albumIds.indexOfFirst { it == album.albumId } + 1
                    if (albumPosition > 0) {
                        analyticsLogger.logSearchEvent67(screenName, searchViewModel.keyword, album.albumTitle, albumPosition)
                    }
                }
                addFragment(AlbumDetailFragment.newInstance(album, referer, null), "f")
            } else if (item.containsKey("videoProgram")) {
                val videoProgram = item["videoProgram"] as VideoProgramInfo?
                videoProgram?.let {
                    val videoIds = searchViewModel.nextIdsByCategory[SearchViewModel.SearchCategory.VIDEO_PROGRAM] ?: listOf()
                    val videoPosition = videoIds.indexOfFirst { it == videoProgram.programVideoId } + 1
                    if (videoPosition > 0) {
                        analyticsLogger.logSearchEvent66(screenName, searchViewModel.keyword, videoProgram.programVideoTitle, videoPosition)
                    }
                }
                // Unlike the other branches, the video page is opened only when the
                // VideoProgramInfo is present.
                videoProgram?.let { addFragment(VideoProgramPageFragment.newInstance(it, referer), VideoProgramPageFragment.TAG) }
            }
        }

        // Starts playback directly instead of opening a detail page; program rows play from index
        // 0, and video rows go through playWithWifiOnly.
        override fun onMusicDetailClick(item: AdapterItem?) {
            if (item == null) {
                return
            }
            if (item.containsKey("program")) {
                val program = (item["program"] as Program?) ?: return
                playProgram(0, referer, program.programId)
                // アナリティクスイベント
                dhitsApplication?.repository?.logSongViewEvent(screenName, program.programTitle)
            } else if (item.containsKey("videoProgram")) {
                val videoProgramInfo =
                    (item["videoProgram"] as VideoProgramInfo?) ?: return
                // アナリティクスイベント
                dhitsApplication?.repository?.logMvViewEvent(screenName, videoProgramInfo.programVideoTitle)
                itemVideoViewModel.playWithWifiOnly(0, referer, videoProgramInfo.programVideoId)
            }
        }

        override fun onMenuClick(position: Int, item: AdapterItem?) {
            // Any missing item, missing music entry or null value ends the call here, before the
            // save dialog is shown.
            val music = (item?.get("music") as Music?) ?: return
            // -1L is passed straight to confirmSaveMyHits, together with the row position.
            confirmSaveMyHits(music, position, -1L)
        }

        // searchWord is substituted into the URL string resource as given, including when it is
        // null, and the browser is opened before the event is logged.
        override fun onWordClick(searchWord: String?) {
            val url = getString(R.string.url_search_d_music, searchWord)
            openBrowser(url)
            // アナリティクスイベント(検索_検索結果「dミュージックでも探す」)
            dhitsApplication?.repository?.logScreenViewWithContract("検索_検索結果_dミュージックでも探す")
        }

        override fun onAddClick(item: AdapterItem?) {
            val music = (item?.get("music") as Music?) ?: return
            addToMyHits(music, music.artistName)
            // アナリティクスイベント
            dhitsApplication?.repository?.logTwoParamEvent26(screenName, music.musicTitle, music.artistName)
        }

        // Only music rows react; other kinds of row fall through without doing anything.
        override fun onRemoveClick(item: AdapterItem?) {
            if (item == null) {
                return
            }
            if (item.containsKey("music")) {
                val music = item["music"] as Music? ?: return
                openMusicMenu(music)
            }
        }

        override fun onShareClick(item: AdapterItem?) {
            if (item == null) {
                return
            }
            val music = (item["music"] as Music?) ?: return
            // Returns early when DisplayUtils.allowClick() reports false, before any trial
            // playback starts.
            if (!DisplayUtils.allowClick()) {
                return
            }
            // The activity's preTrialMusic runs before TrialPlayerClient starts the trial track
            // for the same music.
            getBaseActivity()?.preTrialMusic()
            TrialPlayerClient.executeTrialMusic(context, music)
            // アナリティクスイベント(試聴再生)
            dhitsApplication?.repository?.logTwoParamEvent7(screenName, music.musicTitle, music.artistName)
        }

        override fun onPositionClick(position: Int, item: AdapterItem?) {
            if (item == null) {
                return
            }
            // Passes the shared result list and the row position so toggleArtistFavorite can
            // update that row in the RecyclerView.
            toggleArtistFavorite(
                binding.toolbarBinding.recyclerView, searchViewModel.results, item, position
            )
        }

        override fun onTrackClick(position: Int, item: AdapterItem?) {
            if (item == null) {
                return
            }
            // The favorite is toggled first, so the isFavorite values logged below are the ones
            // read after the toggle.
            toggleFavorite(
                binding.toolbarBinding.recyclerView, searchViewModel.results,
                item, position, false, referer
            )
            if (item.containsKey("program")) {
                val program = (item["program"] as Program?) ?: return
                // アナリティクスイベント
                dhitsApplication?.repository?.logSongEvent(screenName, program.programTitle, program.isFavorite)
            } else if (item.containsKey("videoProgram")) {
                val videoProgramInfo =
                    (item["videoProgram"] as VideoProgramInfo?) ?: return
                // アナリティクスイベント
                dhitsApplication?.repository?.logMvPlaylistEvent(screenName, videoProgramInfo.programVideoTitle, videoProgramInfo.isFavorite)
            }
        }

        // Chooses the see-more screen by comparing the row's category with localized string
        // resources; a null or unmatched category falls back to the program list.
        override fun onDetailClick(item: AdapterItem?) {
            val category = item?.get("category") as String?
            val fragment: Fragment
            val tag: String
            // TextUtils.equals treats two nulls as equal and a null against a string as unequal,
            // so a missing category never matches a resource string.
            if (TextUtils.equals(requireContext().getString(R.string.search_category_artists_program),
                    category)) {
                fragment = ArtistProgramListFragment.newInstanceSearch(searchViewModel.keyword,
                    requireContext().getString(R.string.referer_search_freeword_artist_more))
                tag = "l0"
            } else if (TextUtils.equals(requireContext().getString(R.string.search_category_artists),
                    category)) {
                fragment = ArtistSearchFragment.newInstance(searchViewModel.keyword)
                tag = "o"
            } else if (TextUtils.equals(requireContext().getString(R.string.search_category_albums),
                    category)) {
                fragment = AlbumListFragment.newInstanceSearch(searchViewModel.keyword,
                    requireContext().getString(R.string.referer_search_freeword_albums_more))
                tag = "d"
            } else if (TextUtils.equals(requireContext().getString(R.string.search_category_songs),
                    category)) {
                fragment = SearchResultFragment2.newInstanceSearch(searchViewModel.keyword,
                    requireContext().getString(R.string.referer_search_freeword_music_more))
                tag = "h2"
            } else if (TextUtils.equals(requireContext().getString(R.string.search_category_video_programs),
                    category)) {
                fragment = VideoProgramFragment.newInstance(searchViewModel.keyword,
                    requireContext().getString(R.string.referer_search_freeword_program_video_more))
                tag = VideoProgramFragment.TAG
            } else {
                fragment = ProgramListFragment.newInstanceSearchFreeword(searchViewModel.keyword,
                    requireContext().getString(R.string.referer_search_freeword_program_more))
                tag = "j3"
            }

            // アナリティクスイベント(SeeMoreタップ アクション)
            dhitsApplication?.repository?.let { app ->
                screenName?.also { screenName ->
                    when (tag) {
                        "l0" -> { // アーティストプレイリスト
                            app.logOptionalParamEvent(65, screenName, ArgKey.type, "アーティストプレイリスト")
                        }
                        "o" -> { // アーティスト
                            app.logOptionalParamEvent(65, screenName, ArgKey.type, "アーティスト")
                        }
                        "h2" -> { // 楽曲
                            app.logOptionalParamEvent(65, screenName, ArgKey.type, "楽曲")
                        }
                        "d" -> { // アルバム
                            app.logOptionalParamEvent(65, screenName, ArgKey.type, "アルバム")
                        }
                        "j3" -> { // 検索ワードが含まれるプレイリスト
                            app.logOptionalParamEvent(65, screenName, ArgKey.type, "検索ワードが含まれるプレイリスト")
                        }
                        VideoProgramFragment.TAG -> { // 検索ワードが含まれるMVプレイリスト
                            app.logOptionalParamEvent(65, screenName, ArgKey.type, "検索ワードが含まれるMVプレイリスト")
                        }
                    }
                }
            }
            // Navigation runs after the analytics block in every case.
            addFragment(fragment, tag)
        }
    }

    override val screenName: String? = "検索_検索結果"

    override val layoutId: Int get() {
        return R.layout.fragment_recycler
    }

    /**
     * Makes the back button visible once the activity has been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because search() and toolbarTitle both read the keyword
        // set here.
        searchViewModel.keyword = arguments?.getString("word")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The result of super.onCreateView is ignored; the view returned is the binding's root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        // Recycler
        binding.toolbarBinding.recyclerView.setHasFixedSize(true)
        binding.toolbarBinding.recyclerView.isVerticalScrollBarEnabled = true
        val layoutManager = NoMarginLinearLayoutManager(requireContext())
        binding.toolbarBinding.recyclerView.layoutManager = layoutManager
        // オーバースクロール表示をしない
        binding.toolbarBinding.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // 初期化時はアダプタを設定しない
        binding.toolbarBinding.recyclerView.adapter = null
        // 罫線を入れる
        binding.toolbarBinding.recyclerView.addItemDecoration(ListDividerDecoration(requireContext()))
        // Gives the base class a reference to the list; onDestroyView sets it back to null.
        emptyRecyclerView = binding.toolbarBinding.recyclerView
        // Init Adapter
        adapter = null

        // 検索を開始する
        searchViewModel.search()
        val viewModel = searchViewModel
        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and registered again on the next onCreateView.
        viewModel.tabIndex.observe(viewLifecycleOwner, ResultCodeHandler(this))
        viewModel.json.observe(viewLifecycleOwner, ResultJsonHandler(this))
        // SearchResultHandler gets the view model as well as the fragment, so it can read the
        // finished search state.
        viewModel.searchDone.observe(viewLifecycleOwner, SearchResultHandler(this, viewModel))

        val videoViewModel = itemVideoViewModel
        // Video playback outcomes (playing, resume prompt, Wi-Fi prompt, error codes) are routed
        // through LiveDataHelper.observeOnce to their own handlers.
        LiveDataHelper.observeOnce(videoViewModel.videoPlayingTask, viewLifecycleOwner, VideoPlayingHandler(this))
        LiveDataHelper.observeOnce(videoViewModel.resumeResult, viewLifecycleOwner, ResumePlaybackDialogHandler(this, videoViewModel))
        LiveDataHelper.observeOnce(videoViewModel.wifiPrompt, viewLifecycleOwner, WifiPlaybackConfirmHandler(this))
        LiveDataHelper.observeOnce(videoViewModel.errorCode, viewLifecycleOwner, CodeResultHandler(this))
        // The two inline observers show a dialog only when the event and its value are non-null.
        LiveDataHelper.observeOnce(videoViewModel.loadingState, viewLifecycleOwner) { event -> event?.value?.let { showErrorDialog(it, null) } }
        LiveDataHelper.observeOnce(videoViewModel.completion, viewLifecycleOwner) { event -> event?.value?.let { showServerError(it, null) } }

        // The toolbar is set up from the root view after the binding exists; its title comes from
        // toolbarTitle.
        setupToolbar(binding.root)
        return binding.root
    }

    /**
     * Shows the search keyword, or the generic search label when the arguments carried no "word".
     */
    override val toolbarTitle: String get() = searchViewModel.keyword ?: getString(R.string.label_page_search)

    /**
     * References to the adapter and list view are cleared before super.onDestroyView, so they are
     * not kept once the view is gone.
     */
    override fun onDestroyView() {
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    /**
     * Marks the track as saved, replaces the row at the given position with a new AdapterItem of
     * type 287 that holds the music, then redraws every row; the position must be a valid index
     * into results.
     */
    override fun onMusicClicked(music: Music, position: Int) {
        music.setMyHits(1)
        val item = AdapterItem(287)
        item["music"] = music
        searchViewModel.results[position] = item
        binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Dialog results are routed by request code; codes not handled here go to the base class.
     */
    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, dialogId: Bundle?, requestCode: Int) {
        when (requestCode) {
            201 -> {
                // ダイアログ引数から楽曲と位置を取得
                val arguments: Bundle = dialog?.arguments ?: return
                val music: Music =
                    arguments.getParcelable("music")
                        ?: return
                // Bundle.getInt returns 0 when "position" is absent, so playback would then start
                // at position 0.
                val trackPosition: Int = arguments.getInt("position")
                playMusic(music, trackPosition, referer)
                // アナリティクスイベント
                dhitsApplication?.repository?.logTwoParamEvent22(screenName, music.musicTitle, music.artistName)
            }
            202 -> {
                // ダイアログ引数からマイヒット対象の楽曲を取得
                val saveArguments: Bundle = dialog?.arguments ?: return
                val saveMusic: Music =
                    saveArguments.getParcelable("my_hits_music_id")
                        ?: return
                addToMyHits(saveMusic, saveMusic.artistName)
                // アナリティクスイベント
                dhitsApplication?.repository?.logTwoParamEvent26("myヒッツ保存完了ダイアログ", saveMusic.musicTitle, saveMusic.artistName)
            }
            203 -> {
                dialog?.dismiss()
            }
            // Resumes the video that itemVideoViewModel is holding as pending.
            601 -> {
                // 保留中の動画を再生する
                itemVideoViewModel.playPendingVideo()
            }
            else -> {
                super.onDialogPositiveButtonClicked(dialog, dialogId, requestCode)
            }
        }
    }

    /**
     * The negative button of dialog 202 opens the library; every other dialog is simply dismissed.
     */
    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, dialogId: Bundle?, requestCode: Int) {
        if (requestCode == 202) {
            goLibrary()
        } else {
            dismissDialog()
        }
    }

    /**
     * Exposes the same listener instance, so every caller sends events to the same handlers.
     */
    val searchListener: SearchResultAdapter.SearchListener
        get() = searchResultListener

    /** Opens url in the browser. */
    fun openBrowser(url: String) {
        // Uses an implicit ACTION_VIEW intent, so the system chooses the app that opens the URL.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        /**
         * The simple class name, exposed as TAG.
         */
        val TAG: String = SearchResultFragment::class.java.simpleName
    }
}
