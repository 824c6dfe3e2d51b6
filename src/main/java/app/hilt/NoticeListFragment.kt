/*
 * Shows the notice list in a RecyclerView, filling it from the view model's LiveData and asking
 * for a fetch each time the view is created. While the fragment is started, it listens on the
 * default EventBus. A menu update triggers a refetch, and a notice-open event marks the matching
 * notice read and redraws its row. Tapping a row opens a NoticeFragment, passing the notice's feed
 * id and this fragment's tag as arguments. The adapter and the empty-view reference are set for
 * each view and cleared in onDestroyView.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.NoticeListViewModel
import app.adapter.ListenerAdapter
import app.events.MenuUpdateEvent
import app.events.NoticeOpenEvent
import databinding.FragmentRecyclerMenuBinding
import recycler.DividerDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** お知らせ一覧画面Fragment */
class NoticeListFragment : HiltBaseFragmentEta() {
    /**
     * The same instance is returned by the bundle override, so state put into it is kept across
     * calls for the fragment's lifetime.
     */
    private val stateBundle : Bundle = Bundle()
    private val title:String = "メニュー_お知らせ一覧"
    private val viewModel: NoticeListViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
    /**
     * Lazy because getString needs an attached context, so the title is resolved on first access
     * rather than at construction.
     */
    override val toolbarTitle: String by lazy { getString(R.string.menu_information_dhits) }
    private var binding: FragmentRecyclerMenuBinding by autoClearedValue()
    override val screenName: String? get() = this.title
    override val layoutId: Int get() = R.layout.fragment_recycler_menu

    /**
     * 一覧のアダプター
     */
    private var adapter :ListenerAdapter? = null

    /**
     * The tag is sent as "from_fragment_tag" when a notice is opened, so the detail screen can
     * tell where it came from.
     */
    companion object {
        /**
         * クラス識別用タグ
         */
        @JvmField
        val tag :String = NoticeListFragment::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerMenuBinding.inflate(inflater, container, false)

        // This reference is set for each created view and cleared in onDestroyView.
        emptyRecyclerView = binding.toolbarBinding.recyclerView

        with(binding.toolbarBinding.recyclerView) {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true

            //マージンをを入れないLayoutManagerを設定
            layoutManager = NoMarginLinearLayoutManager(context)
            // オーバースクロールを無効化
            overScrollMode = View.OVER_SCROLL_NEVER
            // 罫線を追加
            addItemDecoration(DividerDecoration(requireContext()))
        }

        // お知らせ一覧の変更を監視
        viewModel.noticeListLive.observe(viewLifecycleOwner,{ noticeList ->

            // お知らせデータをアダプターに設定
            adapter = ListenerAdapter(requireContext(), ArrayList(noticeList),itemClickListener)
            // For each non-empty emission, a new adapter over a copy of the list replaces whatever
            // adapter was attached before.
            if (noticeList.isNotEmpty()) {
                binding.toolbarBinding.recyclerView.adapter = adapter
                binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()
            }
            else if(viewModel.noticeListLive.value.isNullOrEmpty()){
                // 一覧が空の場合はメッセージ表示用の項目を設定
                val emptyItems : ArrayList<AdapterItem> = arrayListOf()
                // The placeholder row carries only a "message" entry holding the common empty-list
                // text.
                AdapterItem(297).apply {
                    val message = requireContext().getString(R.string.empty_common)
                    put("message", message)
                    emptyItems.add(this)
                }
                binding.toolbarBinding.recyclerView.apply {
                    //マージンをを入れないLayoutManagerを設定
                    layoutManager = NoMarginLinearLayoutManager(this@NoticeListFragment.context)
                }
                // The placeholder adapter is installed only when no adapter is attached yet. If an
                // earlier non-empty emission attached one, that adapter stays in place and is only
                // notified.
                if (binding.toolbarBinding.recyclerView.adapter == null) {
                    adapter = ListenerAdapter(requireContext() , emptyItems , itemClickListener)
                    binding.toolbarBinding.recyclerView.adapter = adapter
                }
                binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()

            }
        })

        // お知らせ一覧の取得を依頼
        viewModel.fetchNoticeList()

        setupToolbar(binding.root)
        return binding.root
    }
    /**
     * The adapter and view reference are dropped before super so they do not outlive the destroyed
     * view.
     */
    override fun onDestroyView() {
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }
    /**
     * This runs on the main thread, and only between onStart and onStop, when the fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMenuUpdate(event: MenuUpdateEvent) {
        val viewModel = viewModel
        // お知らせ一覧の再取得を依頼
        viewModel.fetchNoticeList()
    }
    /**
     * Walks the current LiveData value. If it is null, nothing happens, and entries without a
     * "notice" key are skipped. For example, if index 2 holds a Notice whose feedId equals
     * event.feed_id, it gets setReadFlag(1) and row 2 is redrawn. Every matching entry is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeOpen(event: NoticeOpenEvent) {
        // お知らせ一覧のLiveDataの値を全て取得
        val noticeList = viewModel.noticeListLive.value
        noticeList?.let{
            // NoticeOpenEventが持っているfeed_idと一致するお知らせ一覧の要素を検索し、見つかれば既読フラグにします。
            for (pos in 0 until noticeList.size) {
                noticeList[pos].apply{
                    if(noticeList[pos].containsKey("notice")) {
                        val notice: Notice? = noticeList[pos].get("notice") as Notice?
                        notice?.apply {
                            if (feedId == event.feed_id) {
                                setReadFlag(1)
                                //変更したデータをアダプターに通知
                                adapter?.notifyItemChanged(pos)
                            }
                        }
                    }

                }
            }
        }
    }
    override fun onStart() {
        super.onStart()
        // EventBusに登録
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        // EventBusから登録解除
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
    override val bundle: Bundle
        get() = stateBundle

    /**
     * When the tapped item holds no Notice, such as the empty-list placeholder, feed_id falls back
     * to 0.
     */
    private val itemClickListener = object : ListenerAdapter.SelectionCallback {
        override fun onItemClick(item: AdapterItem) {
            val notice: Notice? = item.get("notice") as Notice?
            val feed_id: Long = notice?.feedId ?: 0L
            val fragment = NoticeFragment()
            fragment.arguments = Bundle().apply {
                putLong("feed_id", feed_id)
                putString("from_fragment_tag", NoticeListFragment.tag)
            }
            // The detail screen is added under NoticeFragment.TAG, with the arguments built above.
            this@NoticeListFragment.addFragment(fragment,NoticeFragment.TAG)
        }

    }

}
