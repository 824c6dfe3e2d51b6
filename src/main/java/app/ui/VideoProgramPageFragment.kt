/*
 * Shows one video program in a collapsing header above a list, and lets the user play it, share
 * it, expand its description and add it to or remove it from favourites. onCreateView does the
 * setup in order: it inflates and stores the bindings, takes the current video from the arguments
 * only when the page view model has none, asks that model to load the program, binds the header,
 * and then attaches observers. Results come back as view model events: the page load events fill
 * the list and report errors, and the item video model's events start playback or open dialogs.
 * onDestroyView removes the pre-draw listener and clears every view reference, so methods called
 * later return early.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.adapter.VideoProgramPageAdapter
import app.coroutines.LiveDataHelper
import app.fragment.CustomDialogFragment
import app.ui.callback.HiltFragmentI
import app.util.DisplayUtils
import app.util.ImageUtils
import app.fragment.FavoriteOffCallback
import app.fragment.FavoriteOnVideoCallback
import app.http.callbacks.FavoriteClient
import com.google.android.material.appbar.AppBarLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel
import databinding.CollapsingToolbarBaseBinding
import databinding.ImageTextBinding
import recycler.DividerDecoration

/**
 * The video program page (program_video_info): header with image, title, play and favourite, the
 * program's videos and its artists.
 */
class VideoProgramPageFragment : HiltFragmentI() {

    companion object {

        /**
         * Packs the program info and referer into the argument bundle, with query_parameter stored
         * as null. onCreateView reads "video_program_info" only when the view model has no current
         * video, and refererArg reads "referer".
         */
        fun newInstance(contentInfoList: VideoProgramInfo,
                        referer: String?): VideoProgramPageFragment {
            val fragment = VideoProgramPageFragment()
            val args = Bundle()
            args.putParcelable("video_program_info", contentInfoList)
            args.putString("referer", referer)
            args.putString("query_parameter", null)
            fragment.arguments = args
            return fragment
        }

        val TAG: String = "ProgramDetailFragment"

        /** Screen name, also the analytics name of the play button. */
        const val SCREEN_NAME = "\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u30d3\u30c7\u30aa\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u8a73\u7d30"
    }
    /**
     * Non-null only from onCreateView until onDestroyView; bindProgramInfo and updateFavoriteState
     * return early while it is null.
     */
    var binding: CollapsingToolbarBaseBinding? = null
    /**
     * Created in onCreateView before bindProgramInfo adds it to textTitle's view tree observer,
     * and removed again in onDestroyView.
     */
    private var preDrawListener: EllipsisVisibilityListener? = null
    /**
     * While this is null, bindProgramInfo skips the header insert and pageIndex changes refresh
     * nothing.
     */
    var adapter: VideoProgramPageAdapter? = null
    override val screenName: String = SCREEN_NAME
    override val layoutId: Int = R.layout.fragment_program_detail
    override val toolbarLayoutId: Int get() = R.layout.toolbar_detail

    /** Title shown in the toolbar. */
    private var title: String? = null

    /**
     * Mirrors title, which onCreateView and bindProgramInfo both set from programVideoTitle.
     */
    override val toolbarTitle: String?
        get() = title

    var headerBinding: ImageTextBinding? = null

    /**
     * Lazy, so the id is read once, at the first play tap; a later change of currentVideo does not
     * change it. With no current video the id becomes the text "null".
     */
    private val refererInfo by lazy {
        getString(R.string.referer_program_video_info,
                programViewModel.currentVideo?.programVideoId.toString())
    }
    private val refererArg by lazy {
        arguments?.getString("referer")
    }

    /**
     * Scoped to this fragment, so currentVideo outlives a recreated view; that is why onCreateView
     * only falls back to the arguments when it is null.
     */
    val programViewModel: VideoProgramPageViewModel by viewModels()
    private val itemVideoModel: ItemVideoViewModel by viewModels()

    /**
     * バックボタンを表示する
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    /**
     * 画面のビューを作成する。
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val binding = CollapsingToolbarBaseBinding.inflate(inflater, container, false)
        this.binding = binding
        val headerBinding = ImageTextBinding.inflate(inflater)
        this.headerBinding = headerBinding
        // Clearing layoutRight first keeps a recreated view from holding two header views.
        binding.layoutRight.apply {
            removeAllViews()
            addView(headerBinding.root)
        }
        setupRootView(binding.root)
        val model = programViewModel
        if (model.currentVideo == null) {
            model.currentVideo = arguments?.getParcelable("video_program_info")
        }
        // Runs on every onCreateView, so each view recreation loads the program again, passing the
        // referer from the arguments.
        model.currentVideo?.apply {
            title = programVideoTitle
            setToolbarTitle(programVideoTitle)
            // 番組動画情報を読み込む
            model.getProgramVideo(programVideoId, refererArg)
        }

        preDrawListener = EllipsisVisibilityListener(this)
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            // The toolbar title fades in as the header collapses: 0 when open, 255 when closed.
            val range = appBar.totalScrollRange
            // Skips a zero scroll range, which would divide by zero. Example: range 300 and offset
            // -150 give 127.5, and setTitleAlpha turns that into a view alpha of 0.5.
            if (range > 0) {
                setTitleAlpha(255f * -verticalOffset / range)
            }
        })
        val collapsingToolbar = binding.toolbarLayout
        val params = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        // With EXIT_UNTIL_COLLAPSED the header scrolls away only until the toolbar has collapsed,
        // which then stays pinned.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        collapsingToolbar.layoutParams = params
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(collapsingToolbar.context, R.color.background_light_gray))
        collapsingToolbar.scrimAnimationDuration = 200
        val recyclerView = binding.recyclerView
        recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(requireContext()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 先頭までスクロールした場合は、AppBarを全開にする
                    if (!recyclerView.canScrollVertically(-1)) {
                        appBarLayout?.setExpanded(true)
                    }
                }
            })
        }
        // Handed to the base class and set back to null in onDestroyView.
        emptyRecyclerView = recyclerView

        // No download or "all to My Hits" on a video program.
        binding.layoutLeft.visibility = View.GONE
        binding.imageRight.visibility = View.GONE

        bindProgramInfo(model.currentVideo)

        // The answer builds the list (header, videos, artists) and binds the header again.
        model.loadEvent.observe(viewLifecycleOwner, ProgramPageSetup(this, model))
        // Both error events ignore null codes; load failures show the server error, API errors a
        // dialog.
        model.loadFailedEvent.observe(viewLifecycleOwner) { code -> code?.let { showServerError(it, null) } }
        model.apiErrorEvent.observe(viewLifecycleOwner) { code -> code?.let { showErrorDialog(it, null) } }
        // Example: with one header and itemCount 21, rows 1 to 20 are refreshed.
        model.pageIndex.observe(viewLifecycleOwner) {
            // 先頭のヘッダーを除いて更新する
            adapter?.let { a -> a.notifyItemRangeChanged(a.headerCount(), a.itemCount - a.headerCount()) }
        }

        val videoModel = itemVideoModel
        // Each of these observers unwraps event.value and ignores a null event or value;
        // loadingState values are also shown through showErrorDialog.
        LiveDataHelper.observeOnce(videoModel.videoPlayingTask, viewLifecycleOwner) { event ->
            event?.value?.let { playVideo(it) }
        }
        LiveDataHelper.observeOnce(videoModel.resumeResult, viewLifecycleOwner, ResumeDialogAction(this, videoModel))
        LiveDataHelper.observeOnce(videoModel.wifiPrompt, viewLifecycleOwner, WifiMvDialogAction(this))
        LiveDataHelper.observeOnce(videoModel.errorCode, viewLifecycleOwner) { event ->
            event?.value?.let { showErrorDialog(it, null) }
        }
        LiveDataHelper.observeOnce(videoModel.loadingState, viewLifecycleOwner) { event ->
            event?.value?.let { showErrorDialog(it, null) }
        }
        LiveDataHelper.observeOnce(videoModel.completion, viewLifecycleOwner) { event ->
            event?.value?.let { showServerError(it, null) }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Removes the listener before binding is cleared, because the view tree observer is
        // reached only through binding.
        preDrawListener?.let { listener ->
            binding?.textTitle?.viewTreeObserver?.run {
                removeOnPreDrawListener(listener)
            }
        }
        binding = null
        headerBinding = null
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    override fun setTitleAlpha(alpha: Float) {
        // Takes an alpha from 0 to 255 and scales it to the 0 to 1 range of View.alpha; returns
        // when the fragment has no context.
        val context = context ?: return
        getToolbarLayout()?.apply {
            val titleView = findViewById<View>(R.id.toolbar_title) as? TextView
            titleView?.run {
                setTextColor(ContextCompat.getColor(context, R.color.text_title_dark_gray))
                this.alpha = (alpha / 255)
            }
        }
    }

    /**
     * ダイアログの肯定ボタン押下時のコールバック
     */
    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, data: Bundle?,
                                               requestCode: Int) {
        // Request code 601 (play although not on Wi-Fi) is handled here. Every other code goes to
        // the base class.
        if (requestCode == 601) {
            itemVideoModel.playPendingVideo()
        } else {
            super.onDialogPositiveButtonClicked(dialog, data, requestCode)
        }
    }

    /**
     * Returns without effect when the fragment is detached, the info is null or the view is gone.
     * It can run more than once for a view; each run sets the texts and listeners again and hides
     * "read more" until the pre-draw listener decides otherwise.
     */
    fun bindProgramInfo(videoInfo: VideoProgramInfo?) {
        val context = context ?: return
        videoInfo ?: return
        val binding = binding ?: return
        val headerBinding = headerBinding ?: return
        title = videoInfo.programVideoTitle
        setToolbarTitle(videoInfo.programVideoTitle)
        headerBinding.imageView.visibility = View.VISIBLE
        ImageUtils.loadImage(context, headerBinding.imageView, videoInfo.imageUrl, 3, R.drawable.placeholder_video)

        headerBinding.textView.text = videoInfo.programVideoTitle
        binding.actionButton.setOnClickListener {
            // Plays from position 0 through the item video model, which may ask about Wi-Fi first,
            // then logs the tap under the screen name and the program title.
            itemVideoModel.playWithWifiOnly(0, refererInfo, videoInfo.programVideoId)
            dhitsApplication?.repository?.logSongViewEvent(SCREEN_NAME, videoInfo.programVideoTitle)
        }
        updateFavoriteState(videoInfo.isFavorite)

        binding.textTitle.text = videoInfo.description
        binding.textTitle.viewTreeObserver?.run {
            addOnPreDrawListener(preDrawListener)
        }
        // "Read more" shows only while the description is cut off (EllipsisVisibilityListener).
        binding.textSubtitle.visibility = View.GONE
        binding.textSubtitle.setOnClickListener {
            // Lifting the line limit shows the whole description, and the link hides itself.
            binding.textTitle.maxLines = Int.MAX_VALUE
            it.visibility = View.GONE
        }

        getToolbarLayout()?.apply {
            val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
            toolbarTitle?.setTextColor(ContextCompat.getColor(context, R.color.text_title_dark_gray))
            // 共有アイコン追加
            findViewById<View>(R.id.toolbar_share)?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    shareContent(3, videoInfo.programVideoId, videoInfo.canShareSns)
                }
            }
            // マージンをgoneにする
            findViewById<View>(R.id.toolbar_margin)?.visibility = View.GONE
        }

        // 先頭に番組情報のヘッダーを追加する
        adapter?.run {
            // Builds the header item that the adapter shows above the videos and artists, holding
            // the program info under "videoProgram".
            val obj = AdapterItem(11)
            obj["videoProgram"] = videoInfo
            // Replaces the last header instead of stacking a second one when the info is bound
            // again.
            if (headerCount() > 0) {
                headers.removeAt(headerCount() - 1)
            }
            headers.add(obj)
            notifyDataSetChanged()
        }
    }

    /**
     * The favourite button shows the program's state; a tap adds it to the favourites or removes
     * it.
     */
    fun updateFavoriteState(favorite: Boolean) {
        // Returns when detached or when the view is gone. The click listener is set again on each
        // call, and the image change goes through runOnUiThread so that this method can be called
        // from any thread.
        val activity = activity ?: return
        val image = binding?.imageLeft ?: return
        image.setOnClickListener { toggleFavorite() }
        activity.runOnUiThread {
            image.setImageResource(
                if (favorite) R.drawable.ic_vector_on_favorites_with_text else R.drawable.ic_vector_off_favorites_with_text
            )
        }
    }

    fun toggleFavorite() {
        val context = context ?: return
        val video = programViewModel.currentVideo ?: return
        // When DisplayUtils.allowClick() returns false, the tap is dropped and no request is sent.
        if (!DisplayUtils.allowClick()) return
        // Asks for the opposite of the stored state: a program already in favourites gets a remove
        // request.
        val on = !video.isFavorite
        val client = FavoriteClient(context)
        if (on) {
            // This method changes neither video.isFavorite nor the button; any such update is left
            // to the callbacks, which get the video, this fragment and the program id.
            client.favoriteVideoProgram(video.programVideoId, true,
                FavoriteOnVideoCallback(this, context, AddFavoriteCallback(video, this), video.programVideoId))
        } else {
            client.favoriteVideoProgram(video.programVideoId, false,
                FavoriteOffCallback(this, context, RemoveFavoriteCallback(video, this), video.programVideoId))
        }
    }
}
