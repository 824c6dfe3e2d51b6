/*
 * Shows a music history screen with three ranked sections (artists, my hits and programs), where
 * each row carries a bar whose width follows its play count. The fragment reads all of its state
 * from a MusicInfoViewModel owned by the parent fragment, so that state outlives this view.
 * Loading starts in onResume, on pull to refresh and on configuration change, and LiveData
 * observers pass the results back into the view. The bind*Row methods fill one row from an item
 * list and register a one-shot layout listener that sizes the row's bar. The bar width is derived
 * from the row's share of the first item's play count and is stored through the view model's slot
 * values.
 */
package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.res.Configuration
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ArtistDetailFragment
import app.ui.MusicDetailFragment
import app.ui.ProgramPageFragment
import app.navigation.getBaseActivity
import app.util.ImageUtils
import app.util.Logger
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.MusicHistoryArtist
import com.ixvano.android.dhits.data.outline.MusicHistoryMyHits
import com.ixvano.android.dhits.data.outline.MusicHistoryProgram
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MusicInfoViewModel
import databinding.MusicHistoryBinding
import databinding.RankItemBezelBinding
import databinding.RankItemBinding
import java.text.DecimalFormat
import kotlin.math.floor

/**
 * 音楽履歴画面フラグメント
 */
class MusicHistoryFragment : HiltFragmentSeven(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * ミュージック情報ViewModelの初期化
     */
    val viewModel: MusicInfoViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Referer値．
     */
    private val referer: String by lazy {
        // Lazy, and read only inside the program row click listener, so the string is resolved on
        // the first tap of a program row.
        this.getString(R.string.referer_mypage_music_histories)
    }

    /**
     * Assigned in onCreateView; the observers, showSections and every row binder read it.
     */
    var binding: MusicHistoryBinding by autoClearedValue()

    /**
     * スクリーンタイトルを取得する．
     *
     * @return スクリーンタイトル
     */
    override val screenName: String
        get() = SCREEN_TITLE

    /**
     * XMLリソースファイルIDを取得する．
     *
     * @return リソースID
     */
    override val layoutId: Int
        get() = R.layout.fragment_music_history

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_music_history, container, false)

        // The root inflated just above is bound here; that same root is returned at the end, so
        // the binding and the fragment's view are one tree.
        binding = MusicHistoryBinding.bind(rootView)

        // Pull to Refreshの準備
        val colorResIds = intArrayOf(R.color.alvono_red)
        // A single color, so the refresh spinner does not cycle between colors.
        binding.swipeRefresh.setColorSchemeResources(*colorResIds)
        binding.swipeRefresh.setOnRefreshListener(this)

        // 期間メニュー
        binding.layoutPeriod.setOnClickListener(this)

        // デフォルト表示期間の設定を行う．
        viewModel.period.let { selectPeriod ->
            when (selectPeriod) {
                // Periods 0, 1 and 2 map to the all, month and season labels; any other value
                // leaves the label as the layout defines it.
                0 -> {
                    binding.textPeriod.setText(R.string.my_page_all)
                }
                1 -> {
                    binding.textPeriod.setText(R.string.my_page_month)
                }
                2 -> {
                    binding.textPeriod.setText(R.string.my_page_season)
                }
            }
        }

        // ViewModel監視の設定．
        viewModel
            .failure
            .observe(
                viewLifecycleOwner,
                Observer(PageLoadHandler(this))
            )

        viewModel
            .resultError
            .observe(
                viewLifecycleOwner,
                Observer { event ->
                    // A result error: the spinner stops, the sections show their empty text, and
                    // the code's message is shown once.
                    if (event != null && !event.handled) {
                        event.handled = true
                        binding.swipeRefresh.isRefreshing = false
                        showSections(this)
                        showServerError(event.value, null)
                    }
                }
            )

        // Unlike resultError this has no handled flag, so LiveData re-runs it for the latest value
        // whenever a new view starts observing; it only stops the spinner and shows the empty
        // texts, so a repeat does no harm.
        viewModel
            .defaultError
            .observe(
                viewLifecycleOwner,
                Observer {
                    binding.swipeRefresh.isRefreshing = false
                    showSections(this)
                }
            )

        viewModel
            .loading
            .observe(
                viewLifecycleOwner,
                Observer(ClearImageLambda(this))
            )

        // Each list observer gets this fragment, which keeps binding and the public row binders
        // below within its reach.
        viewModel
            .artists
            .observe(
                viewLifecycleOwner,
                Observer(HistoryArtistListHandler(this))
            )

        viewModel
            .myHits
            .observe(
                viewLifecycleOwner,
                Observer(MyHitsObserver(this))
            )

        viewModel
            .programs
            .observe(
                viewLifecycleOwner,
                Observer(ProgramsObserver(this))
            )

        viewModel
            .invalidPeriod
            .observe(
                viewLifecycleOwner,
                Observer(ShowContentAction(this))
            )

        viewModel
            .summaryCounts
            .observe(
                viewLifecycleOwner,
                Observer(TextBinder(this))
            )

        viewModel
            .loaded
            .observe(
                viewLifecycleOwner,
                Observer(MusicHistoryRefreshStopHandler(this))
            )
        // Returning the bound root keeps the view that the fragment shows the same as the one the
        // observers update.
        return binding.root
    }

    /**
     * Pull to Refresh発生時の処理．
     */
    override fun onRefresh() {
        /* 音楽情報の取得を行う */
        viewModel.fetchMusicHistory(viewModel.period)
    }

    /**
     * 画面再開処理．
     */
    override fun onResume() {
        super.onResume()

        // Every resume loads again with the current period, including a return from a detail
        // screen opened by a row tap.
        viewModel.fetchMusicHistory(viewModel.period)
    }

    /**
     * クリックイベントのハンドリングを行う．
     *
     * @param view ビュー
     */
    override fun onClick(view: View) {
        /** Refine クリック時処理 */
        if (view.id == R.id.layout_period) {
            /* メニュー項目のリストを作成． */
            val tabList = ArrayList<Int>().apply {
                // These three ids are passed unchanged as the menu items; MyPageMenuClickListener
                // receives the user's choice.
                add(401)
                add(402)
                add(403)
            }

            // With no base activity the call is skipped and no menu appears.
            getBaseActivity()?.showSlideInMenu(
                getString(R.string.refine),
                tabList,
                MyPageMenuClickListener(this)
            )
        }
    }

    /**
     * Screen Orientation changeイベントを処理する．
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // If data is already loaded, only the view model is notified, on the main thread 200 ms
        // later; otherwise a fresh load with the current period takes its place.
        if (viewModel.hasLoaded()) {
            // 200ms遅らせてViewModelに通知する
            Handler(Looper.getMainLooper()).postDelayed(
                { viewModel.onConfigurationChanged() },
                200
            )
        } else {
            // 未取得の場合は選択中の期間で取得する
            viewModel.fetchMusicHistory(viewModel.period)
        }
    }

    companion object {

        private val TAG = MusicHistoryFragment::class.java.simpleName

        /** スクリーンタイトル */
        private const val SCREEN_TITLE = "ライブラリ_MUSIC HISTORY"

        /**
         * Used on both error paths: all four empty-state texts become visible, and this method
         * never hides them again.
         */
        fun showSections(fragment: MusicHistoryFragment) {
            fragment.binding.apply {
                textEmptyTotal.isVisible = true
                textEmptyArtist.isVisible = true
                textEmptyMyHits.isVisible = true
                textEmptyProgram.isVisible = true
            }
        }

        /**
         * 引数textの値が不正な場合は指定されたViewを非表示にし，正しい値の場合は表示する．
         *
         * @param textView Viewインスタンス
         * @param text 表示テキスト
         */
        fun setTextOrHide(textView: TextView, text: String?) {
            // A null or empty string hides the view, so a row shows no blank text slot.
            if (text.isNullOrEmpty()) {
                textView.isVisible = false
            } else {
                textView.isVisible = true
                textView.text = text
            }
        }
    }

    /**
     * A null context or a null url leaves the ImageView unchanged, so it keeps whatever it showed
     * before.
     */
    private fun loadImage(iv: ImageView, url: String?) {
        context?.let { context ->
            url ?: return
            ImageUtils.loadImage(
                context,
                iv,
                url,
                4,
                -1
            )
        }
    }

    /**
     * Null or negative counts hide the view. A count of 12345 is formatted as "12,345" and placed
     * into the play_count string. With a count of zero or more but no context, the method returns
     * early and leaves the view as it was.
     */
    private fun setPlayCount(tv: TextView, playCount: Long?) {
        playCount?.let {
            if (it >= 0L) {
                context?.let { context ->
                    setTextOrHide(tv, context.getString(R.string.play_count, DecimalFormat("#,##0").format(it)))
                }
                return
            }
        }
        tv.isVisible = false
    }

    /**
     * Fills row rank (zero-based) from list, where each item holds a MusicHistoryArtist under
     * "artist". Ranks past the end of the list, or a list whose first item is not an artist, give
     * a ratio of 0 and a hidden row. Otherwise ratio is this row's play count over the first
     * item's.
     */
    fun bindArtistRow(row: RankItemBezelBinding, list: List<AdapterItem>, rank: Int, prev: RankItemBezelBinding?) {
        val firstArtist = list.getOrElse(0) { null }?.get("artist") as? MusicHistoryArtist
        val ratio = if (list.size > rank && firstArtist != null) {
            (list[rank].get("artist") as MusicHistoryArtist).let { artist ->
                row.rootView.apply {
                    isVisible = true
                    // The id is rank + 1 (rank 0 becomes 1) and is also the rank text; the next
                    // row's BELOW rule points at this id.
                    id = rank + 1

                    setTextOrHide(row.textRank, id.toString())
                    loadImage(row.imagePicture, artist.imageUrl)
                    setTextOrHide(row.textTitle, artist.artistName)
                    setPlayCount(row.textPlayCount, artist.myPagePlayCount)

                    row.viewTapBack.setOnClickListener {
                        addFragmentToActivity(ArtistDetailFragment.newInstanceByArtist(artist), "r")
                    }

                    // A negative play count keeps the row's space but blanks its content. Because
                    // the divisor is also the first item's count, -1 over -1 gives a ratio of 1.0.
                    if (artist.myPagePlayCount < 0L) {
                        row.textRank.visibility = View.INVISIBLE
                        row.imageRankStatus.visibility = View.INVISIBLE
                        row.imagePicture.visibility = View.INVISIBLE
                        row.textTitle.visibility = View.INVISIBLE
                        row.textSubtitle.visibility = View.INVISIBLE
                        row.textPlayCount.visibility = View.INVISIBLE
                    }
                }
                // This is a Double division: 50 plays against a first item's 200 gives 0.25. If
                // the first item has 0 plays, a row with 0 gives NaN, and floor(NaN).toInt() and
                // NaN.toInt() both become 0.
                artist.myPagePlayCount.toDouble() / firstArtist.myPagePlayCount
            }
        } else {
            // With a non-empty list, unused rows are GONE and take no space; with an empty list
            // they are INVISIBLE, so the section keeps its height.
            row.rootView.visibility = if (list.isNotEmpty()) View.GONE else View.INVISIBLE
            0.0
        }

        // Stacks this row under the previous one; prev is null for the top row, which keeps its
        // layout position.
        prev?.let {
            (row.rootView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, prev.rootView.id)
        }

        // 各行のWidthを決定する．
        val vto = row.rootView.viewTreeObserver
        // Widths are known only after layout, so sizing waits for the next global layout pass.
        // Each call of this binder adds one such listener.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 一度だけ処理するためリスナーを解除する
                vto.removeOnGlobalLayoutListener(this)

                // A row equal to the first item (ratio 1.0) takes its own laid-out width. Any
                // other row scales the stored slot value: with 800 and ratio 0.25 the bar is 200
                // px.
                val targetWidth = if (ratio == 1.0) {
                    row.rootView.width.toDouble()
                } else {
                    viewModel.getSlotValue(0) * ratio
                }

                // The floored width is stored under section 0 and this rank. Section 0 is the one
                // that getSlotValue(0) above reads back for later rows.
                viewModel.setSlotValue(0, rank, floor(targetWidth).toInt())

                // 各行の背景のWidthを決定する．
                try {
                    // Failures while setting layout params are logged instead of thrown, so one
                    // row cannot stop the others from being sized.
                    binding.itemMusicHistoryArtist1.apply {
                        // タップ領域の幅を先頭行の幅に合わせる．
                        val lp = imageBackgroundBar.layoutParams
                        lp.width = rootView.width
                        row.viewTapBack.layoutParams = lp
                    }

                    // 再生回数のWidthを決定する．
                    row.imageBackgroundBar.apply {
                        val lp = layoutParams
                        lp.width = targetWidth.toInt()
                        layoutParams = lp

                        getLocationOnScreen(IntArray(2))

                        // The tap highlight takes the bar's params, so it matches the bar's width.
                        row.viewTap.layoutParams = layoutParams
                    }
                } catch (e: Exception) {
                    Logger.errorTrace(TAG, e)
                }
            }
        })
    }

    /**
     * Same flow as bindArtistRow for items under "my_hits", with the artist name as subtitle, plus
     * the total background image.
     */
    fun bindMyHitsRow(row: RankItemBinding, list: List<AdapterItem>, rank: Int, prev: RankItemBinding?) {
        val firstMyHits = list.getOrElse(0) { null }?.get("my_hits") as? MusicHistoryMyHits
        val ratio = if (list.size > rank && firstMyHits != null) {
            (list[rank].get("my_hits") as MusicHistoryMyHits).let { myHits ->
                row.rootView.apply {
                    isVisible = true
                    id = rank + 1

                    setTextOrHide(row.textRank, id.toString())
                    loadImage(row.imagePicture, myHits.imageUrl)
                    setTextOrHide(row.textTitle, myHits.musicTitle)
                    setTextOrHide(row.textSubtitle, myHits.artistName)
                    setPlayCount(row.textPlayCount, myHits.myPagePlayCount)

                    // 各行へのタッチ処理を追加 タップ中変化領域
                    row.viewTapBack.setOnClickListener {
                        addFragmentToActivity(MusicDetailFragment.newInstance(myHits), "k2")
                    }

                    // 背景画像が未設定の場合のみ設定する
                    if (!viewModel.fetchInProgress.get() && !TextUtils.isEmpty(myHits.imageUrl)) {
                        myHits.imageUrl?.let {
                            ImageUtils.loadImage(
                                requireContext(),
                                binding.imageTotalBackground,
                                it,
                                1,
                                -1
                            )
                        }
                        viewModel.fetchInProgress.set(true)
                    }

                    if (myHits.myPagePlayCount < 0L) {
                        row.textRank.visibility = View.INVISIBLE
                        row.imageRankStatus.visibility = View.INVISIBLE
                        row.imagePicture.visibility = View.INVISIBLE
                        row.textTitle.visibility = View.INVISIBLE
                        row.textSubtitle.visibility = View.INVISIBLE
                        row.textPlayCount.visibility = View.INVISIBLE
                    }
                }
                // Same ratio rule as for artists: for example, 30 plays against a first item's 120
                // gives 0.25.
                myHits.myPagePlayCount.toDouble() / firstMyHits.myPagePlayCount
            }
        } else {
            // Same visibility rule as for artists: INVISIBLE keeps the space of an empty section,
            // GONE drops unused rows.
            row.rootView.visibility = if (list.isEmpty()) View.INVISIBLE else View.GONE
            0.0
        }

        // 行のPosition
        prev?.let {
            (row.rootView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, prev.rootView.id)
        }

        // Sizing again runs once, after layout, and stores its widths in section 1.
        val vto = row.rootView.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 一度だけ処理するためリスナーを解除する
                vto.removeOnGlobalLayoutListener(this)

                val targetWidth = if (ratio == 1.0) {
                    row.rootView.width.toDouble()
                } else {
                    viewModel.getSlotValue(1) * ratio
                }
                viewModel.setSlotValue(1, rank, floor(targetWidth).toInt())

                // 各行の背景のWidthを決定する．
                try {
                    binding.itemMusicHistoryMyHits1.apply {
                        // タップ領域の幅を先頭行の幅に合わせる．
                        val lp = imageBackgroundBar.layoutParams
                        lp.width = rootView.width
                        row.viewTapBack.layoutParams = lp
                    }

                    // 再生回数のWidthを決定する．
                    row.imageBackgroundBar.apply {
                        val lp = layoutParams
                        lp.width = targetWidth.toInt()
                        layoutParams = lp

                        getLocationOnScreen(IntArray(2))

                        row.viewTap.layoutParams = layoutParams
                    }
                } catch (e: Exception) {
                    Logger.errorTrace(TAG, e)
                }
            }
        })
    }

    /**
     * Same flow for items under "program". A tap opens the program page with the referer. The
     * background may be a four-image grid or a single image.
     */
    fun bindProgramRow(row: RankItemBinding, list: List<AdapterItem>, rank: Int, prev: RankItemBinding?) {
        val firstProgram = list.getOrElse(0) { null }?.get("program") as? MusicHistoryProgram
        val ratio = if (list.size > rank && firstProgram != null) {
            (list[rank].get("program") as MusicHistoryProgram).let { program ->
                row.rootView.apply {
                    isVisible = true
                    id = rank + 1

                    setTextOrHide(row.textRank, id.toString())
                    loadImage(row.imagePicture, program.imageUrl)
                    setTextOrHide(row.textTitle, program.programTitle)
                    setPlayCount(row.textPlayCount, program.myPagePlayCount)

                    row.viewTapBack.setOnClickListener {
                        addFragmentToActivity(ProgramPageFragment.newInstanceFromProgram(program, referer), "n3")
                    }

                    if (program.myPagePlayCount < 0L) {
                        row.textRank.visibility = View.INVISIBLE
                        row.imageRankStatus.visibility = View.INVISIBLE
                        row.imagePicture.visibility = View.INVISIBLE
                        row.textTitle.visibility = View.INVISIBLE
                        row.textSubtitle.visibility = View.INVISIBLE
                        row.textPlayCount.visibility = View.INVISIBLE
                    }

                    // 背景画像が未設定の場合のみ設定する
                    if (!viewModel.fetchInProgress.get()) {
                        val background = binding.imageTotalBackground
                        val backgroundGrid = binding.imageTotalBackgroundGrid
                        val imagePaths = program.imageUrlList
                        // The grid takes indices 0 to 3, so it is used only when imageUrlList has
                        // at least four entries. Otherwise the single imageUrl is used instead.
                        // With neither, the flag stays false and a later row may set the
                        // background.
                        if (imagePaths != null && imagePaths.size >= 4) {
                            background.isVisible = false
                            backgroundGrid.isVisible = true
                            backgroundGrid.setImagePaths(imagePaths[0], imagePaths[1], imagePaths[2], imagePaths[3])
                            viewModel.fetchInProgress.set(true)
                        } else if (!program.imageUrl.isNullOrEmpty()) {
                            background.isVisible = true
                            backgroundGrid.isVisible = false
                            program.imageUrl?.let {
                                ImageUtils.loadImage(
                                    requireContext(),
                                    background,
                                    it,
                                    1,
                                    -1
                                )
                            }
                            viewModel.fetchInProgress.set(true)
                        }
                    }
                }
                // Same ratio rule; for example, 5 plays against a first item's 10 gives 0.5.
                program.myPagePlayCount.toDouble() / firstProgram.myPagePlayCount
            }
        } else {
            row.rootView.visibility = if (list.isEmpty()) View.INVISIBLE else View.GONE
            0.0
        }

        // Sizing runs once, after layout, and uses section 2.
        val vto = row.rootView.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 一度だけ処理するためリスナーを解除する
                vto.removeOnGlobalLayoutListener(this)

                val targetWidth = if (ratio == 1.0) {
                    row.rootView.width.toDouble()
                } else {
                    viewModel.getSlotValue(2) * ratio
                }
                viewModel.setSlotValue(2, rank, floor(targetWidth).toInt())

                // 各行の背景のWidthを決定する．
                try {
                    binding.itemMusicHistoryProgram1.apply {
                        // タップ領域の幅を先頭行の幅に合わせる．
                        val lp = imageBackgroundBar.layoutParams
                        lp.width = rootView.width
                        row.viewTapBack.layoutParams = lp
                    }

                    // 再生回数のWidthを決定する．
                    row.imageBackgroundBar.apply {
                        val lp = layoutParams
                        lp.width = targetWidth.toInt()
                        layoutParams = lp

                        getLocationOnScreen(IntArray(2))

                        row.viewTap.layoutParams = layoutParams
                    }
                } catch (e: Exception) {
                    Logger.errorTrace(TAG, e)
                }
            }
        })

        // The BELOW rule is added after the listener is registered, but still before the layout
        // pass that triggers the listener.
        prev?.let {
            (row.rootView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, prev.rootView.id)
        }
    }
}
