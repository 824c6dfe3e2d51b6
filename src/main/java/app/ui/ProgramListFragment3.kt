package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CardListAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel
import databinding.FragmentRecyclerRefreshBinding
import app.fragment.CustomDialogFragment
import recycler.DividerDecoration

/**
 * Pages program items from VideoProgramViewModel into a CardListAdapter, with pull-to-refresh and
 * loading more at the end of the list.
 */
class ProgramListFragment3 : HiltFragmentBaseD(), SwipeRefreshLayout.OnRefreshListener {

    override val contentLayoutId: Int = R.layout.fragment_recycler_refresh

    @LayoutRes
    override val toolbarLayoutId: Int = R.layout.toolbar_default

    override  val screenName: String = "検索_検索結果_MVプレイリスト一覧"

    /**
     * Null without arguments or without the key. It is also the title passed to every loadItems
     * call.
     */
    override  val toolbarTitle: String? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { arguments?.getString("program_title") }

    private var binding by autoClearedValue<FragmentRecyclerRefreshBinding>()

    private val referer: String? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { arguments?.getString("referer") }

    private var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null
    private var adapter:CardListAdapter? = null

    private val programViewModel:VideoProgramViewModel by viewModels()
    private val itemViewModel:ItemVideoViewModel by viewModels()

    private var handler : Handler? = null

    /**
     * Leaves the adapter null so the first non-null itemsLiveData emission builds it. Returns
     * without setup when there is no context.
     */
    private fun setupRecyclerView() {
        val context = context ?: return
        binding.recyclerInclude.recyclerView.run {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = null
            addItemDecoration(DividerDecoration(context))
        }
        emptyRecyclerView = binding.recyclerInclude.recyclerView
        adapter = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerRefreshBinding.inflate(inflater, container, false)
        binding.apply {
            recyclerInclude.swipeRefreshLayout.run {
                setColorSchemeResources(R.color.alvono_red)
                setOnRefreshListener(this@ProgramListFragment3)
            }
            setupRecyclerView()
            val recycler = recyclerInclude.recyclerView
            // Built from the recycler's layout manager, so it must come after setupRecyclerView
            // assigns one.
            scrollListener = object : EmptyRecyclerView.EndlessScrollListener(recyclerInclude.recyclerView.layoutManager) {
                override fun onLoadMore() {
                    // Without the hasMore check, scrolling past the last page would keep
                    // requesting pages.
                    if(programViewModel.hasMore) {
                        programViewModel.loadItems(toolbarTitle, false)
                    }
                }
            }
            recycler.addOnScrollListener(scrollListener as EmptyRecyclerView.EndlessScrollListener)

            // The first page is requested on every onCreateView, including when the view is
            // recreated from the back stack.
            programViewModel.loadItems(toolbarTitle, false)
        }
        programViewModel.itemsLiveData.observe(viewLifecycleOwner, Observer {
            // A null emission with rows already shown counts as a failed page load: only the
            // loading footer is removed and existing rows stay. With no adapter yet, the error
            // view replaces the list.
            if(it == null){
                if (adapter != null) {
                    adapter?.removeLoadingView()
                    return@Observer
                }
                adapter = null
                emptyRecyclerView = null
                displayErrorView("")
            } else {
                // The accumulated itemsList is used rather than the emitted value, so the adapter
                // always holds every page loaded so far.
                val list = programViewModel.itemsList
                // The first data creates the adapter. Stable IDs are set before the adapter is
                // attached, because RecyclerView rejects setHasStableIds once an adapter has
                // observers.
                if(adapter == null) {
                    emptyRecyclerView = binding.recyclerInclude.recyclerView
                    adapter = CardListAdapter(list, query = toolbarTitle)
                    adapter?.setHasStableIds(true)
                    binding.recyclerInclude.recyclerView.adapter = adapter
                } else {
                    adapter?.run {
                        data = list
                        removeLoadingView()
                        notifyDataSetChanged()
                        // When a refresh or update leaves the list empty, emptyRecyclerView is
                        // cleared and the same title is requested again.
                        if (list.isEmpty()) {
                            emptyRecyclerView = null
                            programViewModel.loadItems(title = toolbarTitle, isLoading = false)
                        }
                    }
                }
            }
        })
        // getContentIfNotHandled makes each page index load once, even when the observer is
        // re-attached to a new view.
        programViewModel.pageIndexLiveData.observe(viewLifecycleOwner, Observer { index ->
            index.getContentIfNotHandled()?.let {
                programViewModel.loadItems(index = it, isLoading = false, title = toolbarTitle)
            }
        })
        // Any non-null event shows the retry dialog under DM_TAG_TEMP.
        programViewModel.totalCountLiveData.observe(viewLifecycleOwner, Observer { event ->
            event?.let {
                showDialog(DM_TAG_TEMP, mesgId = R.string.mesg_connection_failed, buttonLabel = R.string.label_retry)
            }
        })
        itemViewModel.run {
            this.videoPlayingTask.observeOnce(viewLifecycleOwner, {
                it.getContentIfNotHandled()?.let { playItem ->
                }
            })
            this.resumeResult.observeOnce(viewLifecycleOwner, {
                it.getContentIfNotHandled()?.let { event ->
                    when(event.id) {
                        ItemVideoViewModel.ResumeResult.RR_CONFIRM -> {
                            // Request code 601 sends the positive button to
                            // onDialogPositiveButtonClicked. Cancelling calls cancelVideoResume.
                            showDialog(601
                                , message = event.message, mesgId = R.string.resume_continue
                                , mesgTitle = R.string.resume_confirm
                                , buttonLabel =  R.string.resume_continue
                                , buttonLabel2 = R.string.resume_from_beginning
                                , cancelListener = ViewModelCancelListener(itemViewModel, 0)
                            )
                        }
                        ItemVideoViewModel.ResumeResult.RR_CANCEL -> {
                            // This dialog reuses code 601, so its close button also plays any
                            // pending params.
                            showDialog(601
                                ,message = event.message
                                ,mesgTitle = R.string.resume_confirm
                                ,buttonLabel = R.string.label_close
                            )
                        }
                        ItemVideoViewModel.ResumeResult.RR_SERVER_ERROR -> {
                            // After showing the error view, the list is requested again.
                            displayErrorView(event.message).apply {
                                programViewModel.loadItems(title = toolbarTitle, isLoading = false)
                            }
                        }
                        ItemVideoViewModel.ResumeResult.RR_CONNECTION_FAILED-> {
                            Toast.makeText(context, R.string.error_msg_disconnect,Toast.LENGTH_SHORT).show()
                        }
                        else -> {

                        }
                    }
                }
            })
            this.wifiPrompt.observeOnce(viewLifecycleOwner, {
                it.getContentIfNotHandled()?.let { playItem ->
                }
            })
            // -1 shows the full error view and -2 shows a toast. Other codes are ignored.
            this.errorCode.observeOnce(viewLifecycleOwner, {
                it.getContentIfNotHandled()?.let { errorCode ->
                    when(errorCode) {
                        -1 -> {
                            displayErrorView("")
                        }
                        -2 -> {
                            Toast.makeText(context, R.string.error_msg_disconnect,Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
            this.loadingState.observeOnce(viewLifecycleOwner, {
                it.getContentIfNotHandled()?.let { isLoading ->
                    if(!isLoading) {
                        hideDialog()
                    }
                }
            })
            this.completion.observeOnce(viewLifecycleOwner, {
                it.getContentIfNotHandled()?.let { result ->
                    if (!result) {
                        Toast.makeText(context, R.string.error_msg_disconnect,Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        setupToolbar(binding.root)
        return binding.root
    }

    /**
     * The handler is created in onCreate, so it is released here rather than in onDestroyView.
     */
    override fun onDestroy() {
        handler = null
        super.onDestroy()
    }

    /**
     * Drops references to the destroyed view so they are not kept while the fragment sits on the
     * back stack.
     */
    override fun onDestroyView() {
        scrollListener = null
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment, bundle: Bundle?, requestCode: Int) {
        when(requestCode) {
            601 -> {
                // pendingParams is cleared before playing, so a later 601 confirmation cannot
                // replay the same params. It stays null when nothing was pending.
                val param = itemViewModel.pendingParams
                itemViewModel.pendingParams = null
                if(param != null)itemViewModel.playVideo(param)
            }
            else -> super.onDialogPositiveButtonClicked(dialog, bundle, requestCode)
        }
    }

    /**
     * isLoading and previousTotal are reset so the view model and the scroll listener accept a
     * fresh first page. This is the only loadItems call that passes true.
     */
    override fun onRefresh() {
        programViewModel.isLoading = false
        scrollListener?.previousTotal = 0
        programViewModel.loadItems(toolbarTitle, true)
    }

    companion object {
        val TAG: String = ProgramListFragment3::class.java.simpleName

        /** Video programs found for keyword, opened from the free-word results. */
        fun newInstance(keyword: String?, referer: String?): ProgramListFragment3 =
            ProgramListFragment3().apply {
                arguments = Bundle().apply {
                    putString("program_title", keyword)
                    putString("referer", referer)
                }
            }
    }
}
