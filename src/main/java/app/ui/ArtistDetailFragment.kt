/*
 * Shows an artist's detail page: a parallax header with image, name and follow button sits above a
 * recycler list whose MainListAdapter listener routes each row's action by which key its
 * AdapterItem holds. The fragment gets either a parceled Artist or only an artist id. onCreateView
 * reads those arguments, inflates the header, binds any known artist, prepares the recycler view
 * and asks ArtistInfoLoader for the rest, using a different callback for each case. Click handlers
 * copy the artist's id into mArtistId before reading referer, and dialog buttons are dispatched by
 * request code.
 */
package app.ui

import app.fragment.BaseFragmentPlayer
import analytics.ArgKey
import app.adapter.MainListAdapter
import app.coroutines.LiveDataHelper
import app.fragment.CustomDialogFragment
import app.fragment.NavClickListener
import app.http.callbacks.ArtistInfoLoader
import app.navigation.getBaseActivity
import app.util.DisplayUtils
import app.util.ImageUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import dagger.hilt.android.internal.managers.ViewComponentManager
import com.bumptech.glide.request.target.Target
import app.ui.callback.HiltFragmentI
import player.TrialPlayerClient
import recycler.DividerDecoration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * アーティスト情報ページ画面
 */
class ArtistDetailFragment: HiltFragmentI() {
    /**
     * Layout resource reported to the base class; the view it yields must contain recycler_view
     * and parallax_header_layout, which onCreateView looks up and casts.
     */
    override val layoutId: Int get() = R.layout.fragment_recycler_parallax

    /**
     * Screen name passed as the first argument of every analytics log call in this class.
     */
    override val screenName: String get() = "アーティスト詳細"
    /**
     * ViewModel scoped to this fragment; video playback, prompts, errors and loading state come
     * back through its LiveData observed in onCreateView.
     */
    private val viewModel : ItemVideoViewModel by viewModels()
    /**
     * Root view from the base onCreateView; lateinit, so bindArtist must not run before
     * onCreateView assigns it.
     */
    lateinit var mViewMain: View
    /**
     * Header row of type 5 holding the profile text; bindArtist creates it and setupAdapter adds
     * it, so bindArtist must run first for the header to appear.
     */
    var headerItem: AdapterItem? = null
    /**
     * Created empty in onCreateView and nulled in onDestroyView; the toggle handlers and
     * onMusicClicked do nothing while it is null.
     */
    var items: ArrayList<AdapterItem>? = null
    var adapter: MainListAdapter? = null
    var artist: Artist? = null
    /**
     * Stays 0 until read from the "artist_id" argument or copied from artist by a handler; getLong
     * yields 0 when the key is absent.
     */
    var mArtistId = 0L
    var isLoaded = false
    var queryParameter: String? = null
    /**
     * Built on first access from the mArtistId held at that moment and then cached, so later
     * assignments to mArtistId do not change it.
     */
    val referer: String by lazy { this.getString(R.string.referer_artist_info, mArtistId.toString()) }
    /**
     * Glide target returned by ImageUtils.loadImage for the header image.
     */
    var imageRequest: Target<*>? = null
    var followButton: ImageView? = null

    /**
     * Two creation paths; onCreateView tells them apart only by whether the "artist" key is
     * present.
     */
    companion object Factory{
        /**
         * A null queryParameter is stored as null; onCreateView's getString with a default turns
         * it into "".
         */
        fun newInstanceById(artistId: Long, queryParameter: String?): ArtistDetailFragment{
            val bundle = Bundle()
            bundle.putLong("artist_id", artistId)
            bundle.putString("query_parameter",queryParameter)
            return ArtistDetailFragment().also { it.arguments = bundle }
        }

        /**
         * No "query_parameter" key is written, so onCreateView sets queryParameter to "".
         */
        fun newInstanceByArtist(artist: Artist?): ArtistDetailFragment{
            val bundle = Bundle()
            bundle.putParcelable("artist", artist)
            return ArtistDetailFragment().also { it.arguments = bundle }
        }
    }

    /**
     * Takes alpha on a 0 to 255 scale and divides by 255 for View.alpha, e.g. 127.5 gives 0.5; the
     * text colour is reset on every call.
     */
    public override fun setTitleAlpha(alpha: Float) {
        rootView?.let { v -> (v.findViewById<View?>(R.id.toolbar_title) as TextView?)?.let { text -> text.setTextColor(v.resources.getColor(R.color.text_title_dark_gray)); text.alpha = alpha / 255 }}
    }

    /** The follow button shows whether the artist is followed. */
    fun fixFollowButton(button: ImageView?, follow: Boolean) {
        // Selected state carries the followed or not-followed look; a null button is ignored.
        button?.isSelected = follow
    }

    /** Set while the artist has artist programs: their first one is played from the list's end. */
    var reloadPending = false

    /**
     * Posts the follow-button refresh to the UI thread and reads artist when the runnable runs, so
     * it can be called from loader callbacks; nothing happens while no activity is attached.
     */
    fun postUiUpdate(){
        activity?.runOnUiThread(Runnable {
            artist?.let{
                fixFollowButton(followButton, it.isArtistFollow)
            }
        })

    }

    /**
     * Returns without changes when detached or when artist is null; otherwise sets the title,
     * follow state, header image, name and profile row.
     */
    fun bindArtist(artist: Artist?){
        val context = this.context ?: return
        artist ?: return

        setToolbarTitle(artist.artistName)
        postUiUpdate()
        artist.imageUrl  ?. let{
            val imageView: ImageView? = mViewMain.findViewById<View>(R.id.image_main) as? ImageView
            // Keeps the returned target in imageRequest; no image load is made when imageUrl is
            // null.
            imageRequest = ImageUtils.loadImage(context, imageView, it, 4, -1)
        }


        (mViewMain.findViewById<View>(R.id.text_artist_name) as TextView).text = artist.artistName
        // Reuses an existing header item, so a second bind updates the row already added to the
        // adapter instead of creating a new one.
        headerItem = headerItem ?: AdapterItem(5)
        headerItem?.let{
            val profile = artist.profile
            // A null or empty profile is stored as a single space.
            it["text"] = if(TextUtils.isEmpty(profile)) " " else profile
        }
    }

    /**
     * 表示項目を構成しアダプタに登録します。
     */
    fun setupAdapter() {
        // No adapter is created while the fragment has no context.
        val context = context ?: return
        val list: List<AdapterItem>? = items
        val contextWrapper = context
        // リスナーの実装
        adapter = MainListAdapter(contextWrapper, list, object : MainListAdapter.ItemListener {
            // Checks keys in the order program, artist, music, album, videoProgram and acts on the
            // first present; an item with none of them does nothing.
            override fun onItemClick(item: AdapterItem?) {
                if (item == null) return

                if (item.containsKey("program")) {
                    // Copies the artist's id into mArtistId before referer is read, as the album
                    // and video branches do.
                    artist?.let{
                        mArtistId = it.artistId
                    }
                    addFragment(ProgramPageFragment.Factory.newInstanceFromProgram(item["program"] as Program?, referer), "n3")
                } else if (item.containsKey("artist")) {
                    // Opens another artist's page through this class's own factory with the
                    // parceled artist.
                    addFragment(Factory.newInstanceByArtist(item["artist"] as Artist?), "r")
                } else if (item.containsKey("music")) {
                    addFragment(MusicDetailFragment.Factory.newInstance(item["music"] as Music?), "k2")
                } else if (item.containsKey("album")) {
                    artist?.let{
                        mArtistId = it.artistId
                    }
                    addFragment(AlbumDetailFragment.Factory.newInstance(item["album"] as Album?, referer, null), "f")
                } else if (item.containsKey("videoProgram")) {
                    artist?.let{
                        mArtistId = it.artistId
                    }
                    (item["videoProgram"] as VideoProgramInfo?)?.let { addFragment(VideoProgramPageFragment.newInstance(it, referer), VideoProgramPageFragment.TAG) }
                }
            }

            // Only items with a "program" key act; mArtistId is updated even when the program
            // value is null, then playback starts at index 0 and the title is logged.
            override fun onPlayProgram(item: AdapterItem?) {
                if(item == null){ return }
                if(item.containsKey("program")){
                    val prg : Program? = item["program"] as Program?
                    artist?.let{
                        mArtistId = it.artistId
                    }
                    prg ?: return
                    playProgram(0, referer, prg.programId)
                    dhitsApplication?.repository?.logSongViewEvent(screenName, prg.programTitle)
                }
            }

            override fun onSaveMyHits(position: Int, item: AdapterItem?) {
                // Returns when the item is null, lacks "music" or holds null; -1L is passed as the
                // third argument.
                val music: Music = item?.get("music") as Music? ?: return
                confirmSaveMyHits(music, position, -1L)
            }

            override fun onAddToMyHits(item: AdapterItem?) {
                val music: Music = item?.get("music") as Music? ?: return
                addToMyHits(music, music.artistName)
                dhitsApplication?.repository?.logTwoParamEvent26(screenName, music.musicTitle, music.artistName)
            }

            override fun onMusicMenu(item: AdapterItem?) {
                if(item == null || !item.containsKey("music")) return
                val music : Music = item["music"] as Music? ?: return
                openMusicMenu(music)
            }

            override fun onTrialPlay(item: AdapterItem?) {
                val music: Music = item?.get("music") as Music? ?: return
                // A click refused by DisplayUtils.allowClick is dropped before any trial playback
                // starts.
                if (!DisplayUtils.allowClick()) {
                    return
                }
                val activity: BaseActivity? = getBaseActivity(this@ArtistDetailFragment)
                // The activity's preTrialMusic runs before the trial player is started with the
                // same music.
                activity?.preTrialMusic()
                TrialPlayerClient.executeTrialMusic(contextWrapper, music)

                dhitsApplication?.repository?.logTwoParamEvent7(screenName, music.musicTitle, music.artistName)
            }

            override fun onArtistFavoriteToggle(position: Int, item: AdapterItem?) {
                if(item == null) return
                // Skipped when items is null, which is the case after onDestroyView.
                items?.let{ this@ArtistDetailFragment.toggleArtistFavorite(emptyRecyclerView, it, item, position) }
            }

            override fun onFavoriteToggle(position: Int, item: AdapterItem?) {
                if(item == null) return
                artist?.let{ mArtistId = it.artistId }
                // The log calls below run after toggleFavorite, so they read isFavorite as it
                // stands after the toggle.
                items?.let{ this@ArtistDetailFragment.toggleFavorite(emptyRecyclerView, it, item, position, false, referer) }
                if(item.containsKey("program")) {
                    val prg : Program = item["program"] as Program? ?: return
                    dhitsApplication?.repository?.logMvPlaylistEvent(screenName, prg.programTitle, prg.isFavorite)
                }else if(item.containsKey("videoProgram")){
                    val prg : VideoProgramInfo = item["videoProgram"] as VideoProgramInfo? ?: return
                    dhitsApplication?.repository?.logMvPlaylistEvent(screenName, prg.programVideoTitle, prg.isFavorite)
                }
            }

            // Matches the category against localized strings and opens the first matching list
            // page; with no artist or an unknown category nothing is added.
            override fun onCategoryClick(item: AdapterItem?) {
                var fragment: Fragment? = null
                var name: String? = ""
                val artist = artist ?: return
                val category: String? = item?.get("category") as String?

                if (TextUtils.equals(context.getString(R.string.search_category_artists_program), category)) {
                    // Type 2 selects the artist-program list here; the programs category below
                    // passes 1 to the same fragment.
                    fragment = ArtistProgramListFragment.newInstance(2,
                        getString(R.string.referer_artist_info_artist_more, artist.artistId.toString()), artist.artistId)
                    name = "h2"
                } else if (TextUtils.equals(context.getString(R.string.search_category_albums), category)) {
                    fragment = ArtistAlbumsFragment.newInstance(artist.artistId,
                        getString(R.string.referer_artist_info_album_more, artist.artistId.toString()))
                    name = "h2"
                } else if (TextUtils.equals(context.getString(R.string.search_category_songs), category)) {
                    fragment = ArtistMusicFragment.newInstance(artist.artistId,
                        getString(R.string.referer_artist_info_music_more, artist.artistId.toString()))
                    name = "h2"
                } else if (TextUtils.equals(context.getString(R.string.search_category_programs), category)) {
                    fragment = ArtistProgramListFragment.newInstance(1,
                        getString(R.string.referer_artist_info_program_more, artist.artistId.toString()), artist.artistId)
                    name = "j3"
                } else if (TextUtils.equals(context.getString(R.string.search_category_video_programs), category)) {
                    fragment = ArtistVideoProgramFragment.newInstance(artist.artistId,
                        getString(R.string.referer_artist_info_program_video_more, artist.artistId.toString()))
                    name = ArtistVideoProgramFragment.TAG
                } else if (TextUtils.equals(context.getString(R.string.relation_artist), category)) {
                    fragment = RelatedArtistFragment.newInstance(artist.artistId)
                    name = "q0"
                }

                // With no match fragment stays null and no fragment is added.
                fragment?.let { addFragment(it, name) }
            }

            // Only "videoProgram" items act; playback is handed to the ViewModel's Wi-Fi check
            // instead of starting here.
            override fun onVideoPlay(item: AdapterItem?) {
                if(item == null) return
                if(item.containsKey("videoProgram")) {
                    val prg : VideoProgramInfo = item["videoProgram"] as VideoProgramInfo? ?: return
                    artist?.let{ mArtistId = it.artistId }
                    viewModel.playWithWifiOnly(
                        0, referer,
                        prg.programVideoId)
                }
            }

        })

        // アダプタにヘッダーを追加
        headerItem?.let{
            // With no headerItem the adapter gets no header row.
            adapter?.headers?.add(it)
        }

        // アダプタの設定
        emptyRecyclerView?.adapter = adapter
    }

    // タイトル テキストの取得
    override val toolbarTitle: String
        get() = artist?.artistName ?: ""


    /**
     * Sets the My Hits flag, replaces the row at index with a new type 287 item and redraws the
     * whole list; index must lie inside items or ArrayList.set throws.
     */
    override fun onMusicClicked(music: Music, index: Int) {
        music.setMyHits(1)
        items?.set(index, AdapterItem(287).also{ map -> map["music"] = music })
        emptyRecyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * The back button is shown on every creation of this page.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assigned first because bindArtist and every view lookup below read it.
        mViewMain = super.onCreateView(inflater, container, savedInstanceState)
        // A parceled artist wins; otherwise only the id is kept and artist stays null until the
        // loader fills it.
        arguments?.let { bundle ->
            if (bundle.containsKey("artist")) {
                // アーティストデータがある場合
                artist = bundle.getParcelable("artist")
            } else {
                // アーティスト ID の格納
                mArtistId = bundle.getLong("artist_id")
            }
            queryParameter = bundle.getString("query_parameter", "")
        }

        // Header layout
        context?.let{ context ->
            val headerInflater = LayoutInflater.from(context)
            // Inflated without a parent and then placed as the only child of
            // parallax_header_layout, replacing anything already there.
            val headerLayout = headerInflater.inflate(R.layout.parallax_header_artist_page_detail, null)

            (mViewMain.findViewById<View>(R.id.parallax_header_layout) as? ViewGroup)?.let{
                it.removeAllViews()
                it.addView(headerLayout)
            }
        }

        // Offset runs from 0 down to -totalScrollRange; fully collapsed gives 255, otherwise
        // -offset*255/range, e.g. range 400 and offset -100 give 63.75; coerceAtLeast(1) keeps the
        // divisor above zero.
        appBarLayout?.addOnOffsetChangedListener { bar, offset -> setTitleAlpha(if (bar.totalScrollRange + offset == 0) 255f else -offset * 255f / bar.totalScrollRange.coerceAtLeast(1)) }
        // The header exists now, so text_artist_name can be found inside mViewMain.
        bindArtist(artist)

        followButton = mViewMain.findViewById(R.id.button_follow)
        // Called again because bindArtist's refresh may have run before followButton was assigned.
        postUiUpdate()
        followButton?.setOnClickListener(NavClickListener(this, 1))

        val recyclerView = mViewMain.findViewById<View>(R.id.recycler_view) as EmptyRecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setVerticalScrollBarEnabled(true)
        recyclerView.layoutManager = NoMarginLinearLayoutManager(requireContext())
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.addItemDecoration(DividerDecoration(requireContext(), mutableListOf(541)))

        // Stored in the base class's emptyRecyclerView, which setupAdapter and the toggle handlers
        // use.
        emptyRecyclerView = recyclerView
        items = ArrayList()
        // With a parceled artist the list is built at once and the info is fetched with
        // ArtistInfoCallback; with only an id the fetch uses ArtistCallback and setupAdapter is
        // not called here.
        if (arguments?.containsKey("artist") == true) {
            // アーティスト情報があれば、そのまま使用
            context?.let{ c ->
                setupAdapter()
                artist?.let {
                    ArtistInfoLoader(c).fetchArtistInfo(it.artistId, queryParameter, ArtistInfoCallback(this))
                }
            }
        } else {
            // アーティスト情報がなければ、取得
            context?.let{ c ->
                ArtistInfoLoader(c).fetchArtistInfo(mArtistId, queryParameter, ArtistCallback(this))
            }
        }

        appBarLayout?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.let{
            val params = it.layoutParams as AppBarLayout.LayoutParams
            // The toolbar scrolls with the content until it reaches its collapsed height.
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            it.layoutParams = params
            it.setContentScrimColor(resources.getColor(R.color.background_light_gray))
            it.scrimAnimationDuration = 200L
        }

        // Each handler is bound to viewLifecycleOwner, so its observation ends with this view.
        LiveDataHelper.observeOnce(viewModel.videoPlayingTask, viewLifecycleOwner, PlayingVideoHandler(this))
        LiveDataHelper.observeOnce(viewModel.resumeResult, viewLifecycleOwner, ResumeDialogAction(this, viewModel) )
        LiveDataHelper.observeOnce(viewModel.wifiPrompt, viewLifecycleOwner, WifiMvDialogAction(this))
        LiveDataHelper.observeOnce(viewModel.errorCode, viewLifecycleOwner, ArtistErrorCodeHandler(this))
        LiveDataHelper.observeOnce(viewModel.loadingState, viewLifecycleOwner, ShowResultCallback(this))
        LiveDataHelper.observeOnce(viewModel.completion, viewLifecycleOwner, ResultSelectionHandler(this))

        return mViewMain
    }

    /**
     * Drops the click listener and list references before the base teardown; handlers that
     * null-check items or adapter do nothing afterwards, while mViewMain is kept.
     */
    override fun onDestroyView() {
        followButton?.setOnClickListener(null)
        followButton = null
        items = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * Request 202 opens the library; every other code only dismisses the dialog.
     */
    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
        when (requestCode) {
            202 -> goLibrary()
            else -> dismissDialog()
        }
    }

    /** ダイアログの OK ボタンのクリック */
    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
        // 601 plays the ViewModel's pending video, 201 plays a track from the dialog's arguments,
        // 202 adds to My Hits, 203 dismisses, and any other code goes to the base class.
        when (requestCode) {
            601 -> {
                viewModel.playPendingVideo()
            }
            201 -> {
                val arguments = dialog?.arguments ?: return
                val music: Music = arguments.getParcelable("music") ?: return
                // getInt returns 0 when "position" is absent.
                val position: Int = arguments.getInt("position")
                artist?.let{
                    mArtistId = it.artistId
                }
                playMusic(music, position, referer)
                dhitsApplication?.repository?.logTwoParamEvent22(screenName, music.musicTitle, music.artistName)
            }
            202 -> {
                // Reads a Music parcel stored under "my_hits_music_id"; nothing happens when it is
                // missing.
                val music: Music? = dialog?.arguments?.getParcelable("my_hits_music_id")
                music?.let {
                    addToMyHits(it, artist?.artistName ?: "")
                    dhitsApplication?.repository?.logTwoParamEvent26("my\u30d2\u30c3\u30c4\u4fdd\u5b58\u5b8c\u4e86\u30c0\u30a4\u30a2\u30ed\u30b0", it.musicTitle, it.artistName)
                }
            }
            203 -> {
                dialog?.dismiss()
            }
            else -> super.onDialogPositiveButtonClicked(dialog, args, requestCode)
        }
    }
    /**
     * Analytics bundle with the artist id written as a string, preferring the loaded artist's id;
     * e.g. with artist null and mArtistId 42 it writes "42".
     */
    override val bundle: Bundle get() {
        val id: String = (artist?.artistId ?: mArtistId).toString()
        return createSession().bundle.apply{
            ArgKey.artistId.writer.write(this, ArgKey.artistId.key, id)
        }
    }
}
