/*
 * Shows a month chooser and the chosen month's label for the view model's history terms, and
 * re-requests the data on swipe refresh. onCreateView inflates the binding, registers
 * lifecycle-bound observers on the view model's error codes and lists, and starts the terms
 * request once. updateItems hands each list read to bindHistoryTerms, which turns the terms into
 * single-choice rows and settles monthIndex when none is chosen. Tapping the term row fetches the
 * term list, and a refresh clears the request guard and asks for the info of monthIndex.
 */
package app.hilt

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.SimpleItemAdapter
import app.viewmodel.fetchHistoryTermListCoroutine
import app.viewmodel.requestMyHitsTermsCoroutine
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.HistoryTerm
import com.ixvano.android.dhits.data.SingleChoice
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyHitsHistoryTermViewModel
import databinding.FragmentHistoryMyHitsTermBinding
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import kotlinx.coroutines.launch
import recycler.DividerDecoration

class MyHitsHistoryTermFragment :
    HiltBaseFragmentBeta(),
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {
    /**
     * A single instance is kept so that every read of bundle returns the same object, and values
     * put in it are not lost between reads.
     */
    private val pageBundle = Bundle()
    override val screenName: String = "myヒッツ履歴"
    override val bundle: Bundle get() = pageBundle
    /** The rows of the month shown, and the adapter drawing them. */
    var itemAdapter: SimpleItemAdapter? = null
    var itemList: ArrayList<AdapterItem>? = null
    private var historyChoices: ArrayList<AdapterItem>? = null
    /** The months to choose from (single-choice rows). */
    val items: List<AdapterItem>? get() = historyChoices
    private var handler: Handler? = null
    val viewModel: MyHitsHistoryTermViewModel by viewModels()
    /**
     * Assigned in onCreateView; bindHistoryTerms writes to it, so it may only run while the view
     * exists.
     */
    var binding: FragmentHistoryMyHitsTermBinding by autoClearedValue()
    var historyItems: List<AdapterItem>? = null
    override val toolbarTitle: String
        get() = requireContext().getString(R.string.label_page_menu_history_my_hits_term)

    override val layoutId = R.layout.fragment_history_my_hits_term

    /** The view model comes from the Hilt factory of this fragment's component. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    companion object {
        val TAG: String = MyHitsHistoryTermFragment::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-argument Handler binds to the looper of the calling thread, which for onCreate is
        // the main thread.
        handler = Handler()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentHistoryMyHitsTermBinding.inflate(inflater, container, false)

        // スワイプによるリフレッシュ
        binding.swipeRefresh.apply {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@MyHitsHistoryTermFragment)
        }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(requireContext()))
        }
        // Taps on the term row reach onClick, which starts the term list fetch.
        binding.layoutTerm.setOnClickListener(this)
        binding.recyclerViewMenu.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(context = requireContext()))
        }

        viewModel.run {
            // Observers bound to viewLifecycleOwner stop when the view is destroyed and are not
            // stacked when it is recreated.
            // Failed requests and server errors end the refresh and show the error.
            val showError: (Int) -> Unit = { code ->
                binding.swipeRefresh.isRefreshing = false
                showServerError(code, null)
            }
            retryCode.observe(viewLifecycleOwner, showError)
            failureCode.observe(viewLifecycleOwner, showError)
            defaultError.observe(viewLifecycleOwner, showError)
            resultError.observe(viewLifecycleOwner, showError)
            items.observe(viewLifecycleOwner, ListAdapterUpdater(this@MyHitsHistoryTermFragment))
            summaryItems.observe(viewLifecycleOwner, ListUpdateHandler(this@MyHitsHistoryTermFragment))
            historyItems.observe(viewLifecycleOwner, HistoryTermMenuUpdater(this@MyHitsHistoryTermFragment))

            // getAndSet returns the old value, so the terms request starts only when the flag was
            // false. The flag lives in the view model, so a recreated view does not send the
            // request again until onRefresh clears it.
            if (requesting.getAndSet(true).not()) {
                viewModelScope.launch { requestMyHitsTermsCoroutine(this@run) }
            }
        }

        emptyRecyclerView = binding.recyclerView
        setupRootView(binding.root)
        return binding.root
    }

    @SuppressLint("StringFormatInvalid")
    fun bindHistoryTerms(items: List<AdapterItem>?) {
        // The list is built before the null check, so a null input leaves historyChoices and the
        // label as they were.
        val choices = arrayListOf<AdapterItem>()
        if (items == null) return

        // A detached fragment has no context for the strings, so it returns without changing
        // anything.
        val context = context ?: return

        items.forEachIndexed { index, item ->
            val term = item["history_term"] as HistoryTerm?
            term?.let {
                term.yearMonth?.run {
                    // The first four characters parse as the year and the rest as the month, so a
                    // month written "07" is shown as 7. Fewer than four characters or any
                    // non-digit throws, and nothing here catches it.
                    val year = Integer.parseInt(this.substring(0, 4))
                    val month = Integer.parseInt(this.substring(4))
                    val yearMonth = context.getString(
                        R.string.message_history_my_hits_term_date,
                        year.toString(),
                        month.toString()
                    )
                    val choice = SingleChoice().apply {
                        // The id is the whole year-month string read as one integer, which is the
                        // number later compared with monthIndex.
                        id = Integer.parseInt(this@run)
                        text = yearMonth
                        // With no month chosen (monthIndex zero or less) the row made from the
                        // first input entry is selected. Otherwise the row whose id equals
                        // monthIndex is selected. index counts every input entry, including
                        // entries skipped for lacking a term.
                        isValid = if (viewModel.monthIndex <= 0) {
                            index == 0
                        } else {
                            viewModel.monthIndex == id
                        }
                        // This reads the same entry as item. A missing term or flag leaves the row
                        // unmarked.
                        val historyTerm = items[index]["history_term"] as HistoryTerm?
                        isMark = historyTerm?.isNotification ?: false
                    }
                    choices.add(
                        AdapterItem(283).apply {
                            put("single_choice", choice)
                        }
                    )
                }
            }
        }

        // The new rows replace any earlier ones and are exposed through items.
        historyChoices = choices

        // 年月未指定の場合は一番上
        if (choices.size > 0 && viewModel.monthIndex <= 0)
            (choices[0]["single_choice"] as SingleChoice?)?.let {
                viewModel.monthIndex = it.id
            }

        // The label shows the first row whose id matches monthIndex. If no row matches, the label
        // keeps its old text.
        for (choice in choices) {
            (choice["single_choice"] as SingleChoice?)?.let {
                if (it.id == viewModel.monthIndex) {
                    binding.textTerm.text = it.text
                    return
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_term -> {
                viewModel.run {
                    // The fetch runs in viewModelScope, so it is tied to the view model's lifetime
                    // and not to the view's.
                    viewModelScope.launch { fetchHistoryTermListCoroutine(this@run) }
                }
            }
        }
    }

    /**
     * The months' list reads (the terms request's answer, or the stored months for the chooser)
     * become the choices.
     */
    fun updateItems(list: List<*>?) {
        @Suppress("UNCHECKED_CAST")
        bindHistoryTerms(list as List<AdapterItem>?)
    }

    override fun onRefresh() {
        viewModel.run {
            // Clearing the guard lets the next created view send the terms request again.
            // monthIndex is sent as text, and it is "0" when no month has been set yet.
            requesting.set(false)
            requestMyHitsInfo(monthIndex.toString())
        }
    }

}
