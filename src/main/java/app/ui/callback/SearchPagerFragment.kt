/*
 * Hosts the search screen as a tab pager whose pages are built by an inner adapter, one fragment
 * per position, with tab titles taken from RecommendCategory labels. onCreateView builds the
 * adapter, pager and tabs. It decides once whether to give the view model a first-launch URL or a
 * campaign popup URL, and attaches observers that react to those values. onActivityCreated then
 * maps the "host" argument to a tab position, and page selections pass through onPageSelected,
 * which saves the position through the search repository.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.databinding.FragmentSearchPagerBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.SearchPagerViewModel
import app.adapter.ActionClickListener6
import app.constants.RecommendCategory
import app.fragment.BaseFragment
import app.fragment.TabbedPagerFragment.TabPagerAdapter
import app.navigation.navigateToLogin
import com.ixvano.android.dhits.data.repository.CampaignPopupRepository
import com.ixvano.android.dhits.data.repository.UrlRepository

internal class SearchPagerFragment : AdapterListFragment(), View.OnClickListener {

    /**
     * View binding.
     */
    var binding: FragmentSearchPagerBinding by autoClearedValue()

    /**
     * The Lazy is kept itself, so the view model is created on the first read of viewModel.
     */
    private val viewModelLazy: Lazy<SearchPagerViewModel> = viewModels()

    val viewModel get() = viewModelLazy.value

    /**
     * Resolved on the first getTitle call, which needs the fragment attached to a context.
     */
    private val titleLazy: String by lazy {
        getString(R.string.label_page_search)
    }

    override fun initPagerAdapter() {
        pagerAdapter = PagerAdapter(childFragmentManager)
    }

    override fun clearSearchFocus() {
        binding.textSearch.clearFocus()
    }

    override fun getTitle(): String {
        return titleLazy
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_pager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSearchPagerBinding.inflate(inflater, container, false)

        // Initialize PagerAdapter
        initPagerAdapter()

        // Search text
        binding.textSearch.setOnClickListener(this)

        // Initialize view pager
        binding.pager.let {
            // The saved position is applied here and again in onActivityCreated, after the adapter
            // is attached and the host argument has been read.
            it.currentItem = viewModel.searchTabPosition
            it.offscreenPageLimit = 1
            it.addOnPageChangeListener(this)
            it.adapter = pagerAdapter
            viewPager = it
        }

        // TabParts
        binding.layoutTab.let {
            // Creates one tab per adapter page, titled by getPageTitle, so custom views can only
            // be set after this call.
            it.setupWithViewPager(viewPager)
            it.isHorizontalScrollBarEnabled = true
            for (i in 0 until it.tabCount) {
                it.getTabAt(i)?.setCustomView(R.layout.layout_tab_title)
            }
            // Toggles isSelected on each tab's custom title view as tabs change; reselecting
            // changes nothing.
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView?.isSelected = true
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                   /* Default do nothing */
                }
            })
            tabLayout = it
        }

        with(viewModel) {
            // The tutorial branch takes precedence: when it runs, the campaign popup check is
            // skipped for this view creation.
            if (preferenceUseCase.preferenceRepository.canShowTutorial()) {
                preferenceUseCase.preferenceRepository.inclementShowTutorialCount()
                // Offline, the tutorial count is still incremented, but no first-launch URL is
                // queued and the popup is not reset.
                if (connectivityUseCase.isConnected()) {
                    query.value = UrlRepository(requireContext()).getWebUrl("url_menu_first_launch")
                    campaignPopupUseCase.resetPopup()
                }
            } else if (CampaignPopupRepository(requireContext()).existsPopupUrl()) {
                suggestions.value = CampaignPopupRepository(requireContext()).getPopupUrl()
                campaignPopupUseCase.resetPopup()
            }
            // Runs on every view creation, whichever branch above was taken, including neither.
            CampaignPopupRepository(requireContext()).setCampaignPopupDisplayed()
        }
        setupToolbar(binding.root)
        // actionView is read after setupToolbar; if it is null, no click listener is set.
        actionView?.setOnClickListener(ActionClickListener6(this, 7))
        // Query values reach openPopupWeb through SearchTextHandler; both observers are bound to
        // the view lifecycle, not the fragment's.
        viewModel.query.observe(viewLifecycleOwner, SearchTextHandler(this))
        viewModel.suggestions.observe(viewLifecycleOwner, SearchTextObserver(this))
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing bundle gives null and a missing key gives "none", so nothing matches and the
        // current searchTabPosition is kept. Each tab value is stored, then passed to
        // onPageSelected so it is also saved; for example "bgm" gives 8, which the adapter builds
        // as SearchBgmFragment.
        when (arguments?.getString("host", "none")) {
            "recommendartist" -> {
                viewModel.searchTabPosition = 2
                onPageSelected(viewModel.searchTabPosition)
            }

            "recommend" -> {
                viewModel.searchTabPosition = 1
                onPageSelected(viewModel.searchTabPosition)
            }

            "login" -> {
                // Login changes no tab; navigation is posted to the main thread 100 ms later
                // instead of running inside this callback.
                Handler(Looper.getMainLooper()).postDelayed({ navigateToLogin() }, 100)
            }

            "artist" -> {
                viewModel.searchTabPosition = 0
                onPageSelected(viewModel.searchTabPosition)
            }

            "pickup" -> {
                viewModel.searchTabPosition = 7
                onPageSelected(viewModel.searchTabPosition)
            }

            "memory" -> {
                viewModel.searchTabPosition = 10
                onPageSelected(viewModel.searchTabPosition)
            }

            "mv" -> {
                viewModel.searchTabPosition = 5
                onPageSelected(viewModel.searchTabPosition)
            }

            "newrelease" -> {
                viewModel.searchTabPosition = 6
                onPageSelected(viewModel.searchTabPosition)
            }

            "bgm" -> {
                viewModel.searchTabPosition = 8
                onPageSelected(viewModel.searchTabPosition)
            }

            "generation" -> {
                viewModel.searchTabPosition = 9
                onPageSelected(viewModel.searchTabPosition)
            }

            "myhitsranking" -> {
                viewModel.searchTabPosition = 3
                onPageSelected(viewModel.searchTabPosition)
            }

            "programranking" -> {
                viewModel.searchTabPosition = 4
                onPageSelected(viewModel.searchTabPosition)
            }
        }
        // Applies the chosen or previously saved position now that the adapter is attached.
        viewPager?.currentItem = viewModel.searchTabPosition

        // Returns early when the adapter is absent or the page is not a BaseFragment, which also
        // skips the search input check below.
        val fragment = pagerAdapter?.getItem(viewModel.searchTabPosition) as? BaseFragment ?: return
        // Logs a screen view only when eventHub is set and the screen name is neither null nor
        // empty.
        if (eventHub != null && !TextUtils.isEmpty(fragment.screenName)) {
            analyticsLogger.logScreenView(bundle, fragment.screenName)
        }

        // Opens the search input on top when the caller asked for it through to_search_input.
        if (arguments?.getBoolean("to_search_input", false) == true) {
            addFragment(SearchInputFragment(), SearchInputFragment.TAG)
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        binding.textSearch.clearFocus()
        viewModel.searchUseCase.searchRepository.setSearchTabPosition(position)
    }

    /**
     * Only the search text view is handled; clicks on any other id do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_search -> addFragment(SearchInputFragment(), SearchInputFragment.TAG)
        }
    }

    private inner class PagerAdapter(manager: FragmentManager) :
        TabPagerAdapter(manager) {
        override fun createFragment(position: Int): Fragment {
            // Positions match the host mapping in onActivityCreated; any position outside 0 to 10
            // falls back to ArtistFragment.
            return when (position) {
                1 ->  RecommendFragment()

                2 -> SearchRecommendArtistFragment()

                0 -> ArtistFragment()

                3 -> MyHitsRankingSearchFragment()

                4 -> ProgramRankingFragment()

                5 -> SearchDefaultFragment()

                6 -> NewReleaseFragment()

                7 -> PickupFragment()

                8 -> SearchBgmFragment()

                9 -> GenerationFragment()

                10 -> MemoryFragment()
                else -> ArtistFragment()
            }
        }

        /**
         * The page count is the number of RecommendCategory entries, so both the tab count and the
         * titles depend on that enum.
         */
        override fun getCount(): Int {
            return RecommendCategory.values().size
        }

        /**
         * Positions beyond the enum fall back to a fixed label.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return RecommendCategory.values().getOrNull(position)?.label ?: "アーティスト"
        }
    }

    companion object {
        val TAG = SearchPagerFragment::class.java.simpleName

        fun create(): SearchPagerFragment {
            return SearchPagerFragment()
        }
    }
}
