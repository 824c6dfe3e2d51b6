package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProgramDetailAdapter
import app.coroutines.LiveDataHelper
import app.fragment.CustomDialogFragment
import app.util.ImageUtils
import com.google.android.material.appbar.AppBarLayout
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel
import databinding.CollapsingToolbarBaseBinding
import databinding.ImageTextBinding
import image.ImageLoadRequest
import recycler.DividerDecoration

class ProgramDetailFragment : HiltFragmentBaseE() {

    companion object {

        fun newInstance(contentInfoList: VideoProgramInfo,
                        referer: String?): ProgramDetailFragment {
            val fragment = ProgramDetailFragment()
            val args = Bundle()
            args.putParcelable("video_program_info", contentInfoList)
            args.putString("referer", referer)
            args.putString("query_parameter", null)
            fragment.arguments = args
            return fragment
        }

        val TAG: String = ProgramDetailFragment::class.java.simpleName
    }
    var binding: CollapsingToolbarBaseBinding? = null
    private var preDrawListener: EllipsisVisibilityListener? = null
    private var imageRequest: ImageLoadRequest? = null
    override var adapter: ProgramDetailAdapter? = null
    override val screenName: String = "\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u30d3\u30c7\u30aa\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u8a73\u7d30"
    override val layoutId: Int = R.layout.fragment_program_detail

    private var headerBinding: ImageTextBinding by autoClearedValue()

    /**
     * This is resolved on first use, normally the first play click, and then kept. If currentVideo
     * is null at that moment, the id is formatted as "null".
     */
    private val refererInfo by lazy {
        getString(R.string.referer_program_video_info,
                programViewModel.currentVideo?.programVideoId.toString())
    }
    private val refererArg by lazy {
        arguments?.getString("referer")
    }

    private val programViewModel: VideoProgramPageViewModel by viewModels()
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
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CollapsingToolbarBaseBinding.inflate(inflater, container, false)
        headerBinding = ImageTextBinding.inflate(layoutInflater)
        // Existing children are removed so the header view is the only content of layoutRight.
        binding!!.layoutRight.apply {
            removeAllViews()
            addView(headerBinding.root)
        }
        // The program info is read from the arguments each time the view is created. Without it,
        // no load starts and bindProgramInfo returns early.
        programViewModel.currentVideo = arguments?.getParcelable("video_program_info")
        programViewModel.currentVideo?.apply {
            toolbarTitle = programVideoTitle
            // 番組動画情報を読み込む
            programViewModel.getProgramVideo(programVideoId, refererArg)
        }

        preDrawListener = EllipsisVisibilityListener(this)
        binding!!.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            appBarOffsetChanged(verticalOffset)
        })
        val collapsingToolbar = binding!!.toolbarLayout
        val params = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        // The toolbar collapses while scrolling but stays pinned at its collapsed height instead
        // of leaving the screen.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        collapsingToolbar.layoutParams = params
        collapsingToolbar.setContentScrimColor(collapsingToolbar.resources.getColor(R.color.background_light_gray))
        collapsingToolbar.scrimAnimationDuration = 200
        val recyclerView = binding!!.recyclerView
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
        emptyRecyclerView = recyclerView

        binding!!.layoutLeft.visibility = View.GONE
        binding!!.imageRight.visibility = View.GONE

        bindProgramInfo(programViewModel.currentVideo)
        val root = binding!!.root
        setupToolbar(root)

        val model: VideoProgramPageViewModel = programViewModel
        model
                .loadEvent
                .observe(viewLifecycleOwner, Observer {
                    if (it) showEmptyView()
                    else dismissEmptyView()
                })
        model.totalCount
                .observe(viewLifecycleOwner, Observer(::setItemCount))

        model.pageIndex
                .observe(viewLifecycleOwner,
                        Observer {
                            // 先頭のヘッダーを除いて更新する
                            adapter?.notifyItemRangeChanged(adapter!!.headerCount(),
                                    adapter!!.itemCount - adapter!!.headerCount())
                        })

        val videoModel = itemVideoModel
        LiveDataHelper.observeOnce(videoModel.videoPlayingTask,
                viewLifecycleOwner, ::playVideo)
        LiveDataHelper.observeOnce(videoModel.resumeResult,
                viewLifecycleOwner) {
            // The result is cleared before the dialog is shown, so the stored value is used only
            // once.
            videoModel.resumeResult.value = null
            videoModel.showResumeDialog(it)
        }
        LiveDataHelper.observeOnce(videoModel.wifiPrompt,
                viewLifecycleOwner, ::showWifiMvDialog)
        LiveDataHelper.observeOnce(videoModel.errorCode,
                viewLifecycleOwner, ::showErrorDialog)
        LiveDataHelper.observeOnce(videoModel.loadingState,
                viewLifecycleOwner, ::setLoadMoreState)
        LiveDataHelper.observeOnce(videoModel.completion,
                viewLifecycleOwner) {
            // The item cache is cleared before refreshing, so the reload does not reuse earlier
            // items.
            itemVideoModel.clearItemCache()
            refresh()
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed while binding still exists, because binding is set to null right
        // after.
        preDrawListener?.let { listener ->
            binding!!.textTitle.viewTreeObserver?.run {
                removeOnPreDrawListener(listener)
            }
        }
        binding = null
    }

    override fun setTitleAlpha(alpha: Float) {
        val context = context ?: return
        getToolbarLayout()?.apply {
            val titleView = findViewById<View>(R.id.toolbar_title) as? TextView
            titleView?.run {
                setTextColor(context.resources.getColor(R.color.text_title_dark_gray))
                // The incoming alpha is on a 0–255 scale and is mapped to 0–1. For example, 128
                // gives about 0.5.
                this.alpha = (alpha / 255)
            }
        }
    }

    /**
     * ダイアログの肯定ボタン押下時のコールバック
     */
    override fun onDialogPositiveButtonClicked(fragment: CustomDialogFragment, item: Bundle?,
                                               requestCode: Int) {
        // Request code 601 is handled here. Every other code goes to the base class.
        if (requestCode == 601) {
            val videoModel = itemVideoModel
            // The pending params are taken and cleared before playback starts, so a repeated
            // positive click cannot start the same request twice. If nothing is pending, nothing
            // plays.
            val params = videoModel.pendingParams
            videoModel.pendingParams = null
            params?.run {
                videoModel.playVideo(this)
            }
        } else {
            super.onDialogPositiveButtonClicked(fragment, item, requestCode)
        }
    }

    private fun bindProgramInfo(videoInfo: VideoProgramInfo?) {
        context ?: return
        videoInfo ?: return
        toolbarTitle = videoInfo.programVideoTitle
        headerBinding.imageView.visibility = View.VISIBLE
        // The cache of the previous image request is cleared before a new load replaces it.
        imageRequest?.bitmapCache?.clear()
        val imageUrl = videoInfo.imageUrl
        context?.let { it1 ->
            imageRequest = ImageUtils.loadImage(it1, headerBinding.imageView, imageUrl,
                    3,
                    R.drawable.placeholder_video)
        }

        headerBinding.textView.text = videoInfo.programVideoTitle
        binding!!.actionButton.setOnClickListener {
            itemVideoModel.playWithNetworkCheck(0, refererInfo,
                    videoInfo.programVideoId)
            val application: DhitsApplication? = getDhitsApplication()
            application?.run {
                // This uses the same literal as screenName.
                repository.sendScreenEvent(
                        "\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u30d3\u30c7\u30aa\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u8a73\u7d30",
                        videoInfo.programVideoTitle)
            }
        }
        updateFavoriteState(videoInfo.isFavorite)

        binding!!.textTitle.text = videoInfo.description
        binding!!.textTitle.viewTreeObserver?.run {
            addOnPreDrawListener(preDrawListener)
        }
        // Posted so the text has been laid out and lineCount is valid. A null layout counts as 0
        // lines, which gives false.
        binding!!.textSubtitle.post {
            showThan1Line(context != null && binding!!.textSubtitle.text?.isNotBlank() == true
                    && (binding!!.textSubtitle.layout?.lineCount ?: 0) > 0)
        }

        context?.run {
            getToolbarLayout()?.apply {
                val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
                toolbarTitle?.setTextColor(ContextCompat.getColor(this@run, R.color.text_title_dark_gray))
            }

            // 共有アイコン追加
            getToolbarLayout()?.run {
                val shareImg = findViewById<View>(R.id.toolbar_share)
                shareImg?.run {
                    this.visibility = View.VISIBLE
                    this.setOnClickListener {
                        shareContent(this)
                    }
                }
            }
            // マージンをgoneにする
            getToolbarLayout()?.run {
                val marginView = findViewById<View>(R.id.toolbar_margin)
                marginView?.run {
                    visibility = View.GONE
                }
            }
        }

        // 先頭に番組情報のヘッダーを追加する
        adapter?.run {
            // The program info header is bound to the adapter under the "videoProgram" key.
            val obj = AdapterItem(11)
            obj["videoProgram"] = videoInfo
            val headerCnt = headerCount()
            val headers = this.headers
            // Replaces the last header instead of stacking a second one when the info is bound
            // again. With headerCount() 2 and two headers, index 1 is removed and the new item
            // added, so the count stays 2. With no headers it is only added.
            if (headerCnt > 0 && headers.size > headerCount() - 1) {
                headers.removeAt(headerCount() - 1)
            }
            headers.add(obj)
        }
    }

    private fun updateFavoriteState(favorite: Boolean) {
        // Without an attached activity, no click listener is set and the icon is not updated.
        activity ?: return
        binding!!.imageLeft.setOnClickListener {
            // A click on the left image is forwarded to the toolbar's favorite button.
            getToolbarLayout()?.findViewById<View>(R.id.toolbar_fav)?.performClick()
        }
        // The icon update runs on the UI thread.
        activity?.runOnUiThread {
            updateFavoriteIcon(favorite)
        }
    }

}
