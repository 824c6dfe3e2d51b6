/*
 * Shows one album's detail screen: a collapsing parallax header with the album art, title, artist
 * and sales date, and a list of its tracks filled from an album_info API request. The album,
 * referer and extra query text arrive through the arguments that Factory.newInstance writes.
 * onCreateView reads them, binds the header, and builds the adapter over a shared items list. It
 * then sends the request, with ResultCallback handling the answer. Track taps, the toolbar share
 * button and the My Hits button lead to dialogs. Their buttons come back through request codes in
 * onDialogPositiveButtonClicked and onDialogNegativeButtonClicked, which play music, save to My
 * Hits or open the library.
 */
package app.ui

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RecommendAdapter
import app.util.DialogFactory
import app.util.DisplayUtils
import app.ui.callback.HiltFragmentI
import app.fragment.BaseFragment
import app.fragment.CustomDialogFragment
import app.http.callbacks.ContextApiClient
import app.http.callbacks.ResultApiCallback
import com.bumptech.glide.request.target.Target
import app.util.DomainUrls
import app.util.ImageUtils
import analytics.ArgKey
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Music
import org.json.JSONObject
import player.PlayerClient
import recycler.DividerDecoration

/**
 * アルバム詳細.
 */
class AlbumDetailFragment : HiltFragmentI() {
    /**
     * Also passed as the screen name in the analytics events logged from the dialog handlers.
     */
    override val screenName: String? = "アルバム詳細"

    /**
     * Takes alpha on a 0 to 255 scale and divides it down to the 0 to 1 range that View.alpha
     * uses, so 255 shows the title fully and 127.5 shows it half. It also forces the title color
     * to dark gray on each call, and does nothing when the toolbar or its title view is absent.
     */
    override fun setTitleAlpha(alpha: Float) {
        toolbar?.let { toolbarLayout ->
            val olbelTitle = toolbarLayout.findViewById<View>(R.id.toolbar_title)
            olbelTitle?.let {
                (olbelTitle as TextView).setTextColor(toolbarLayout.getResources().getColor(R.color.text_title_dark_gray))
                olbelTitle.alpha = alpha / 255
            }
        }
    }

    override val layoutId: Int = R.layout.fragment_album_page_detail
    override val toolbarLayoutId: Int get() = R.layout.toolbar_detail

    /**
     * アルバム.
     */
    var album: Album? = null

    /**
     * APIのURLに付加するクエリパラメータ.
     */
    private var queryParameter: String? = null

    /**
     * リファラー.
     */
    private val referer: String? by lazy {
        // Read once on first use and then cached, and null when the argument was never written. It
        // is sent as the Referer header of the album request and passed along whenever music is
        // played from this screen.
        if (arguments?.containsKey(KEY_REFERER) == true) arguments?.getString(KEY_REFERER) else null
    }

    /**
     * メインのビュー.
     */
    lateinit var mViewMain: View

    /**
     * myヒッツボタン.
     */
    var shareButton: ImageView? = null

    /**
     * メインイメージのリクエスト.
     */
    private var mainImageRequest: Target<*>? = null

    /**
     * 背景画像のリクエスト.
     */
    private var backgroundImageRequest: Target<*>? = null

    /**
     * 画面のリスト.
     */
    var items: ArrayList<AdapterItem>? = null

    /**
     * リストの Adapter.
     */
    var adapter: RecommendAdapter? = null

    /**
     * 再生クライアント.
     */
    var playerClient: PlayerClient? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The base class inflates layoutId here, and every lookup below searches inside this root,
        // so this call has to come first.
        mViewMain = super.onCreateView(inflater, container, savedInstanceState)
        // The album arrives as a Parcelable argument, and when present its title goes to the
        // toolbar at once, before any API answer.
        @Suppress("DEPRECATION") val album = arguments?.getParcelable<Album>(KEY_ALBUM)?.also {
            setToolbarTitle(it.albumTitle)
        }//アルバム
        this.album = album
        // getString with a default gives the empty string when the key is absent or stored as
        // null, so the URL step below only has to test for emptiness.
        queryParameter = arguments?.getString(KEY_QUERY_PARAMETER, "")

        mViewMain.run {
            // ヘッダー.
            findViewById<View>(R.id.parallax_header_layout)?.let {
                (it as? ViewGroup)?.run {
                    // Clears whatever the shared header container already holds and puts the album
                    // header layout in its place, so bindAlbum can then find image_main,
                    // text_title and the other header views.
                    this.removeAllViews()
                    addView(
                            LayoutInflater.from(requireContext())
                                    .inflate(R.layout.parallax_header_album_page_detail, null)
                    )
                }
            }
            // Maps the app bar offset to title opacity. With a scroll range of 300 and an offset
            // of -150 the value is 127.5, which setTitleAlpha turns into 0.5. Fully collapsed
            // (range plus offset equal to 0) gives 255, and coerceAtLeast(1) keeps a zero range
            // from dividing by zero.
            appBarLayout?.addOnOffsetChangedListener { bar, offset -> setTitleAlpha(if (bar.totalScrollRange + offset == 0) 255f else -offset * 255f / bar.totalScrollRange.coerceAtLeast(1)) }

            // データバインド.
            bindAlbum(album)
            // リストの設定.
            emptyRecyclerView = (findViewById<View>(R.id.recycler_view) as? EmptyRecyclerView)?.apply {
                setHasFixedSize(true)
                isVerticalScrollBarEnabled = true
                layoutManager =
                        NoMarginLinearLayoutManager(requireContext())
                overScrollMode = View.OVER_SCROLL_NEVER
                addItemDecoration(
                        DividerDecoration(requireContext())
                )
                /**
                 * 最上部までスクロールされたらヘッダーを展開する
                 */
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // canScrollVertically(-1) is false once the list sits at its top, so
                        // reaching the first row re-expands the header instead of leaving it
                        // collapsed.
                        if (!recyclerView.canScrollVertically(-1)) {
                            appBarLayout?.setExpanded(true)
                        }
                    }
                })
            }
            appBarLayout?.let { appBar ->
                appBar.findViewById<View>(R.id.collapsing_toolbar)?.let {
                    (it as? CollapsingToolbarLayout)?.run {
                        (it.layoutParams as AppBarLayout.LayoutParams).also {
                            // SCROLL with EXIT_UNTIL_COLLAPSED lets the header scroll away only
                            // down to its collapsed height, so the toolbar stays on screen. The
                            // params object is assigned back so the new flags take effect.
                            it.scrollFlags =
                                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                            layoutParams = it
                        }
                        // Once collapsed, the header content is covered by a light gray scrim that
                        // fades in over 200 milliseconds.
                        setContentScrimColor(resources.getColor(R.color.background_light_gray))
                        setScrimAnimationDuration(200)
                    }
                }
            }
            // myヒッツボタン.
            findViewById<View>(R.id.image_my_hits_all)?.let {
                (it as? ImageView)?.run {
                    shareButton = this
                    // The button is kept in shareButton so that onDestroyView can remove this
                    // listener again.
                    setOnClickListener { confirmSaveAllMyHits() }
                }
            }

            // リストの生成.
            items = ArrayList()
            // The adapter and the request are only set up while the fragment has a context, which
            // is cast to ContextWrapper for both the adapter and the API client. The adapter holds
            // the same items list that onMusicClicked, confirmSaveAllMyHits and dialog 204 read
            // later.
            this@AlbumDetailFragment.context?.let {
                val wrapper = it as ContextWrapper
                adapter = RecommendAdapter(
                        wrapper,
                        items!!,
                        MusicItemClickListener(this@AlbumDetailFragment, wrapper)
                )
                emptyRecyclerView?.adapter = adapter

                album?.run {
                    val apiClient = ContextApiClient(wrapper)
                    val query = this@AlbumDetailFragment.queryParameter
                    // The URL is built from the album_info key and the album id, and any non-empty
                    // query text is then appended verbatim to its end.
                    var url = DomainUrls.getUrl(it, "album_info", albumId.toString())
                    if (!query.isNullOrEmpty()) {
                        url += query
                    }
                    referer?.let { value ->
                        apiClient.addHeader("Referer", value)
                    }
                    // The request carries an empty JSON body, and its answer goes to a
                    // ResultCallback that is given this fragment.
                    apiClient.request(url, JSONObject(), ResultApiCallback(ResultCallback(this@AlbumDetailFragment)))
                }
            }
        }

        return mViewMain
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
        context?.let {
            // Sets the same dark gray title color that setTitleAlpha applies on each offset
            // change.
            toolbar?.findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(it, R.color.text_title_dark_gray))
            toolbar?.findViewById<View>(R.id.toolbar_share)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Shares the album by its id, and the last argument is true only when shareSns
                    // equals 1. Taps made while album is still null do nothing.
                    album?.let { shareContent(4, it.albumId, it.shareSns == 1) }
                }
            }
            toolbar?.findViewById<View>(R.id.toolbar_margin)?.let{
                it.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        // Drops the click listener and the view-bound references so that the destroyed view's
        // objects are not held past onDestroyView. The list and adapter are rebuilt in the next
        // onCreateView.
        shareButton?.run { setOnClickListener(null) }
        shareButton = null
        items = null
        adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        playerClient = null
        super.onDestroy()
    }

    override fun onMusicClicked(music: Music, position: Int) {
        // Marks the tapped track as saved to My Hits, then replaces the row at position with a new
        // item holding the same music and redraws the whole list. position has to be a valid index
        // into items, or set throws.
        music.setMyHits(1)
        items?.let {
            it.set(position, AdapterItem(287).also { item ->
                item["music"] = music
            })
            emptyRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override val toolbarTitle: String by lazy {
        // Lazy, so the title is fixed at its first read. If that read happens before album is set,
        // the cached value is the empty string.
        album?.albumTitle ?: ""
    }


    /**
     * データバインド
     * @param album アルバム
     */
    fun bindAlbum(album: Album?) {
        // Returns early when there is no context or no album, leaving the header views unfilled.
        val context = this.context
        if (context == null || album == null) {
            return
        }
        setToolbarTitle(album.albumTitle)

        // メインイメージ
        album.imageUrl?.let {
            // The same image URL loads into both the main image and the background, with different
            // numeric options, and the returned Targets are kept in the request fields.
            mainImageRequest = ImageUtils.loadImage(context, mViewMain.findViewById<View>(R.id.image_main) as? ImageView, it, 4, -1)
            backgroundImageRequest = ImageUtils.loadImage(context, mViewMain.findViewById<View>(R.id.image_main_background) as? ImageView, it, 1, -1)
        }
        mViewMain.findViewById<TextView>(R.id.text_title).text = album.albumTitle
        mViewMain.findViewById<TextView>(R.id.text_artist_name).text = album.artistName
        // The sales date is formatted through the album_sales_date string resource.
        mViewMain.findViewById<TextView>(R.id.text_sales_date).text =
                context.getString(R.string.album_sales_date, album.salesDate)

    }


    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, context: Bundle?, requestCode: Int) {
        // 201 and 202 read a Music from the dialog's own arguments and return silently when it is
        // missing. 203 only closes the dialog, 204 is the save-all confirmation from
        // confirmSaveAllMyHits, and 205 opens the library. Any other code goes to the base class.
        when (requestCode) {
            201 -> {
                val args = dialog?.arguments ?: return
                val music = args.getParcelable<Music>("music") ?: return
                // Plays the track at the stored position with the referer, then logs the track
                // title and artist name under screenName.
                playMusic(music, args.getInt("position"), referer)
                dhitsApplication?.repository?.logTwoParamEvent22(screenName, music.musicTitle, music.artistName)
            }
            202 -> {
                dialog?.arguments?.getParcelable<Music>("my_hits_music_id")?.let { music ->
                    addToMyHits(music, music.albumTitle)
                    dhitsApplication?.repository?.logTwoParamEvent26("my\u30d2\u30c3\u30c4保存完了ダイアログ", music.musicTitle, music.albumTitle)
                }
            }
            203 -> dialog?.dismiss()
            204 -> {
                // The album-name event is logged only when both the title and screenName are
                // non-null. The list is played either way, as long as items exists.
                dhitsApplication?.repository?.let { repository ->
                    val albumTitle = album?.albumTitle
                    if (albumTitle != null && screenName != null) {
                        repository.logOptionalParamEvent(21, screenName, ArgKey.albumName, albumTitle)
                    }
                }
                items?.let {
                    // Plays the whole items list with -1L, using a MyHitsUpdateCallback over that
                    // same list.
                    playMusicList(it, -1L, referer, MyHitsUpdateCallback(this, it))
                }
            }
            205 -> goLibrary()
            else -> super.onDialogPositiveButtonClicked(dialog, context, requestCode)
        }
    }

    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, context: Bundle?, requestCode: Int) {
        // Declining dialog 202 still opens the library, and every request code then dismisses the
        // dialog.
        if (requestCode == 202) {
            goLibrary()
        }
        dismissDialog()
    }

    override val bundle: Bundle get() {
        // The album id is written as text. With no album, album?.albumId is null and toString
        // gives the text "null".
        val albumId = album?.albumId.toString()
        // Starts from the bundle of createSession and adds the album id under ArgKey.albumId.
        val bundle = createSession().bundle
        ArgKey.albumId.writer.write(bundle, ArgKey.albumId.key, albumId)
        return bundle
    }

    /**
     * The My Hits button: asks to save every song of the album not yet in My Hits (dialog 204,
     * which plays and saves the list).
     */
    fun confirmSaveAllMyHits() {
        // allowClick filters out rapid repeated taps before anything else runs.
        if (!DisplayUtils.allowClick()) return
        val context = context ?: return
        val title = album?.albumTitle
        // number of tracks in the album that are not yet in My Hits
        val count = items?.count { (it["music"] as Music?)?.isMyHits == false } ?: 0
        // The count covers rows whose music is not yet in My Hits. Rows without a music entry are
        // skipped, and a null list counts as 0. For a 12-track album with 3 already saved, the
        // message shows 9. The dialog uses request code 204 with this fragment as its target, so
        // the save button leads to the 204 branch.
        showDialog(DialogFactory.createMessageDialogFromStrings(context.getString(R.string.dialog_title_confirm),
            context.getString(R.string.dialog_message_confirm_my_hits_album_all, title, count),
            arrayOf(context.getString(R.string.button_save_myhits), context.getString(R.string.button_cancel)),
            null),
            204,
            this)
    }

    companion object {
        private val TIMING = 4
        const val NO_POSITION = 0

        /** アルバム.  */
        private const val KEY_ALBUM = "album"

        /** リファラー.  */
        private const val KEY_REFERER = "referer"

        /** クエリパラメータ.  */
        private const val KEY_QUERY_PARAMETER = "query_parameter"

        /**
         * Delegates to Factory, which writes the three arguments that onCreateView reads back.
         */
        fun newInstance(album: Album?, referer: String?, queryParameter: String?): AlbumDetailFragment =
            Factory.newInstance(album, referer, queryParameter)
    }

    /**
     *
     *
     * アルバム詳細画面の生成を行う Factory。
     *
     */
    object Factory {
        /**
         * Factory メソッド.
         *
         * @param album          アルバム
         * @param referer        リファラー
         * @param queryParameter クエリパラメータ
         *
         * @return Fragment
         */
        fun newInstance(album: Album?, referer: String?, queryParameter: String?): AlbumDetailFragment {
            return AlbumDetailFragment().apply {
                arguments = Bundle().apply {
                    // All three values are written even when null. In that case referer then reads
                    // as null and queryParameter as the empty string.
                    putParcelable(KEY_ALBUM, album)
                    putString(KEY_REFERER, referer)
                    putString(KEY_QUERY_PARAMETER, queryParameter)
                }
            }
        }
    }

}
