/*
 * Hosts the play screen's tabbed pager and keeps its selected tab in the view model. A "host"
 * argument chooses the starting tab, first in onCreate and again in onActivityCreated, which may
 * also open a rights page or the login screen before dropping the argument. onCreateView builds
 * the pager and tabs, picks between a first-launch page and a campaign popup, and observes the
 * view model so either URL opens in the web popup. Page selection is saved to the play repository,
 * and tapping the title scrolls the visible page to its top.
 */
package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.ixvano.android.dhits.R
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentPagerBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.PlayPagerViewModel
import com.ixvano.android.dhits.data.repository.CampaignPopupRepository
import com.ixvano.android.dhits.data.repository.UrlRepository
import app.constants.LibraryTab
import app.fragment.BaseFragment
import app.fragment.TabbedPagerFragment
import app.navigation.navigateToLogin
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

class PlayPagerFragment : HiltFragmentB() {

    var binding by autoClearedValue<FragmentPagerBinding>()
    val viewModel by viewModels<PlayPagerViewModel>()
    private val toolbarTitleText by lazy { getString(R.string.label_page_play) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing host falls back to "none", which matches no deep-link case, so the tab
        // position keeps its current value.
        arguments?.getString("host", "none")?.let { handleDeepLink(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPagerBinding.inflate(inflater, container, false)
        // The adapter must exist before initializeTabs, which installs it on the pager.
        initViews()
        initializeTabs()

        // First launch shows the tutorial menu page, otherwise a pending campaign popup
        val model = viewModel
        val preferenceRepository = model.preferenceUseCase.preferenceRepository
        val canShowTutorial = preferenceRepository.canShowTutorial()
        val campaignPopupUseCase = model.campaignPopupUseCase
        val campaignPopupRepository = CampaignPopupRepository(requireContext())
        // While the tutorial may still be shown, its counter is bumped on each creation; the
        // first-launch URL is posted only when connected, and a stored campaign popup is used only
        // when the tutorial is not due.
        if (canShowTutorial) {
            preferenceRepository.inclementShowTutorialCount()
            if (model.connectivityUseCase.isConnected()) {
                model.pageTitleLive.value = UrlRepository(requireContext()).getWebUrl("url_menu_first_launch")
                campaignPopupUseCase.resetPopup()
            }
        } else if (campaignPopupRepository.existsPopupUrl()) {
            model.pageUrlLive.value = campaignPopupRepository.getPopupUrl()
            campaignPopupUseCase.resetPopup()
        }
        // Marked as displayed on every creation, whichever branch ran.
        campaignPopupRepository.setCampaignPopupDisplayed()

        val root = binding.root
        setupToolbar(root)
        // Tapping the header scrolls the current page back to the top
        toolbar?.findViewById<View>(R.id.toolbar_title)?.setOnClickListener {
            // Views are looked up anew on each tap so the current page is used; if that page has
            // no view yet, the previously found views are scrolled instead.
            val pager = viewPager ?: return@setOnClickListener
            val fragment = pagerAdapter?.getItem(pager.currentItem)
            if (fragment?.view != null) {
                pageList = fragment.requireView().findViewById<View>(R.id.recycler_view) as? RecyclerView
                pageScroll = fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_main)
            }
            pageList?.smoothScrollToPosition(0)
            pageScroll?.smoothScrollTo(0, 0)
        }

        observeViewModel()
        return binding.root
    }

    override fun initViews() {
        childFragmentManager.let {
            pagerAdapter = PlayPagerAdapter(it)
        }
    }

    override val toolbarTitle: String
        get() = toolbarTitleText

    /** The shown page's list and scroll view, found when the title is tapped. */
    private var pageList: RecyclerView? = null
    private var pageScroll: NestedScrollView? = null

    private fun initializeTabs() {
        val pager = binding.viewPager
        pager.currentItem = viewModel.tabPosition
        // One neighbor page on each side stays alive; the pager is also stored in the inherited
        // field that the title tap and page callbacks read.
        pager.offscreenPageLimit = 1
        pager.addOnPageChangeListener(this)
        pager.setAdapter(pagerAdapter)
        viewPager = pager

        val tabs = binding.tabLayout
        tabs.setupWithViewPager(viewPager)
        tabs.isHorizontalScrollBarEnabled = true
        
        // Custom tab views are set after setupWithViewPager, which creates the tabs from the
        // adapter's page titles; the selection listener then toggles each custom view's selected
        // state.
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i)
            tab?.setCustomView(R.layout.layout_tab_title)
        }
        
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = true
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = false
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabLayout = tabs
    }

    private fun observeViewModel() {
        // The first-launch page and a campaign popup both open in the web popup.
        viewModel.pageTitle.observe(viewLifecycleOwner) { url -> openPopupWeb(url, true) }
        viewModel.pageUrl.observe(viewLifecycleOwner) { url -> openPopupWeb(url, true) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        arguments?.let {
            // A second pass over the host: playlist and the rights hosts set the tab again, the
            // rights hosts also add the rights fragment, and login opens the login screen after a
            // 100 ms delay.
            when (it.getString("host") ?: "none") {
                "playlist" -> viewModel.tabPosition = 1
                "cloudrights", "alacarterights" -> {
                    viewModel.tabPosition = 3
                    addFragment(CloudRightsFragment(), CloudRightsFragment.TAG)
                }
                "login" -> {
                    Handler(Looper.getMainLooper()).postDelayed({ navigateToLogin() }, 100L)
                }
            }
            // Removing the host keeps this handling from running again for the same arguments.
            it.remove("host")
        }
        
        // Applied after the deep link so the pager shows the chosen tab.
        viewPager?.currentItem = viewModel.tabPosition

        // Only a BaseFragment page with a non-empty screen name is logged as a screen view, and
        // only while eventHub is set.
        val fragment = pagerAdapter?.getItem(viewModel.tabPosition) as? BaseFragment ?: return
        if (eventHub != null) {
            val screenName = fragment.screenName
            if (!TextUtils.isEmpty(screenName)) {
                analyticsLogger.logScreenView(bundle, screenName)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // State 2 is the pager's settling state; landing on tab 3 refreshes the library page,
        // whose item there is cast to LibraryFragment.
        if (state == 2) {
            val pager = viewPager ?: return
            val currentItem = pager.currentItem
            if (currentItem == 3) {
                (pagerAdapter?.getItem(currentItem) as LibraryFragment).refreshContent()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Persists the selected tab index through the play repository.
        viewModel.playUseCase.repository.setPlayerTabPosition(position)
    }

    inner class PlayPagerAdapter(fm: FragmentManager) : TabbedPagerFragment.TabPagerAdapter(fm) {
        override fun getCount() = LibraryTab.values().size

        /**
         * Tab 0 receives the "play" argument when one was passed; positions beyond 6 fall back to
         * a library page.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> {
                val play = if (arguments == null) null else requireArguments().getString("play")
                val bundle = Bundle()
                if (play != null) {
                    bundle.putString("play", play)
                }
                MyHitsFragment().apply { arguments = bundle }
            }
            1 -> PlaylistFragment()
            2 -> FavoriteFragment()
            3 -> LibraryFragment()
            4 -> HistoryFragment()
            5 -> MusicHistoryFragment()
            6 -> FollowArtistFragment()
            else -> LibraryFragment()
        }

        /**
         * Titles come from LibraryTab by position, with a fixed default when the position has no
         * entry.
         */
        override fun getPageTitle(position: Int): CharSequence = 
            LibraryTab.values().getOrNull(position)?.label ?: "my\u30d2\u30c3\u30c4"
    }

    /**
     * Maps each deep-link host to its tab index; unknown hosts leave the position as is.
     */
    private fun handleDeepLink(host: String) {
        when (host) {
            "followartist" -> viewModel.tabPosition = 6
            "musichistory" -> viewModel.tabPosition = 5
            "history" -> viewModel.tabPosition = 4
            "myhits" -> viewModel.tabPosition = 0
            "favorite" -> viewModel.tabPosition = 2
            "playlist" -> viewModel.tabPosition = 1
            "cloudrights", "alacarterights", "library" -> viewModel.tabPosition = 3
        }
    }

    companion object Factory {
        val TAG: String = PlayPagerFragment::class.java.simpleName

        fun create() = PlayPagerFragment()
    }
}
