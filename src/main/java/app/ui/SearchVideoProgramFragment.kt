package app.ui

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel

/**
 * The video programs found for a free word (the "more" of the results' video programs), page by
 * page from search_freeword_programs_video.
 */
class SearchVideoProgramFragment : VideoProgramListFragment() {

    override val screenName: String = "検索_検索結果_MVプレイリスト一覧"

    /** The searched word: the toolbar's title and the request's keyword. */
    override val toolbarTitle: String? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { arguments?.getString("program_title") }

    val programViewModel: VideoProgramViewModel by viewModels()

    override val hasMore: Boolean
        get() = programViewModel.hasMore

    override fun loadPage(reload: Boolean) {
        if (reload) {
            // A fresh first page: the running flag is dropped so the request is not skipped.
            programViewModel.isLoading = false
        }
        programViewModel.loadItems(toolbarTitle, reload)
    }

    override fun observeList() {
        val model = programViewModel
        model.itemsLiveData.observe(viewLifecycleOwner, VideoProgramListInvoker(this, model))
        // Both kinds of failure show their dialog, and "nothing found" when the list is empty.
        model.pageIndexLiveData.observe(viewLifecycleOwner, VideoProgramObserver(this, model))
        model.totalCountLiveData.observe(viewLifecycleOwner, VideoProgramObserver(this, model))
    }

    companion object {
        val TAG: String = SearchVideoProgramFragment::class.java.simpleName

        /** Video programs found for keyword, opened from the free-word results. */
        fun newInstance(keyword: String?, referer: String?): SearchVideoProgramFragment =
            SearchVideoProgramFragment().apply {
                arguments = Bundle().apply {
                    putString("program_title", keyword)
                    putString("referer", referer)
                }
            }
    }
}
