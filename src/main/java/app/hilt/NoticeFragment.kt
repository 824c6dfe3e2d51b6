/*
 * Shows one notice, chosen by the feed_id argument. onCreateView reads the ID, inflates the
 * binding, registers NoticeBinder on noticeLive, then launches FetchNoticeCoroutine in the view
 * model's scope, so the observer is in place before the fetch starts. A tap on the content area
 * passes noticeLinkUrl to openBrowser, which ignores the tap while no link is set. The screen name
 * comes from the from_fragment_tag argument.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.home.HomeFragment
import app.viewmodel.FetchNoticeCoroutine
import com.ixvano.android.dhits.R
import databinding.FragmentNoticeBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class NoticeFragment : HiltBaseFragmentZeta() {
    /**
     * A new empty Bundle is created for each fragment instance.
     */
    override val bundle = Bundle()

    // 画面タイトル
    val title by lazy { getString(R.string.menu_information_dhits) }

    /**
     * viewModels() asks defaultViewModelProviderFactory for its factory, so it gets the Hilt
     * factory that the override below returns.
     */
    private val viewModel: NoticeViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /** NoticeBinder reads the view model through this lazy. */
    val noticeViewModel: Lazy<NoticeViewModel> = lazy { viewModel }

    /** The notice's link, set when the notice is shown; the link area opens it. */
    var noticeLinkUrl: String? = null
    var binding by autoClearedValue<FragmentNoticeBinding>()
    /**
     * Stays 0 until onCreateView runs; getLong also yields 0 when feed_id is absent, and
     * requireArguments throws if there are no arguments at all.
     */
    private var feedId: Long = 0

    lateinit var fromTag: String

    override val screenName: String get() {
        // Both known source tags give the same name; any other tag, a missing tag, or missing
        // arguments give "unknown".
        return (arguments?.run {
            // 画面遷移元となったフラグメントのタグを取得
            val fromFragmentTag = getString("from_fragment_tag")
            val name = when (fromFragmentTag) {
                HomeFragment.simpleName -> { // ホーム
                    "お知らせ"
                }
                NoticeListFragment.tag -> {
                    "お知らせ"
                }
                else -> "unknown"
            }
            name
        }) ?: "unknown"
    }

    override val layoutId: Int
        get() = R.layout.fragment_notice

    override val toolbarTitle: String
        get() = title

    // Fragment
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after the activity is created, so the back button is set up once the toolbar host
        // exists.
        setBackButtonVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is not used; this fragment returns its own binding root
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // arguments からフィードIDを取得
        feedId = requireArguments().getLong("feed_id")

        // 初期化
        binding = FragmentNoticeBinding.inflate(inflater, container, false)

        // UIイベント
        binding.contentLayout.setOnClickListener {
            // お知らせのリンクを開く
            openBrowser(noticeLinkUrl)
        }


        // ViewModelのイベントを監視してUIを更新
        viewModel.noticeLive.observe(viewLifecycleOwner, NoticeBinder(this))
        // 情報取得
        viewModel.viewModelScope.launch { FetchNoticeCoroutine(viewModel, feedId)() }

        // binding の View を設定して返却
        setupRootView(binding.root)
        // setupRootView runs first, so the root is already set up when it is handed back.
        return binding.root
    }

    /**
     * Opens a link of the notice: app links and allowed pages in the app, others outside.
     */
    fun openBrowser(url: String?) {
        // A null link is ignored, so taps before the notice has a link do nothing.
        url ?: return
        openUrl(this, url)
    }

    companion object {
        /**
         * Derived from the class's simple name at runtime.
         */
        val TAG = NoticeFragment::class.java.simpleName
    }

}
