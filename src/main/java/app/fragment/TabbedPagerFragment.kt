/*
 * Base for screens that show subclass-made fragments in a ViewPager linked to a TabLayout.
 * initViews runs inside onCreateView before the pager is wired, so it is where a subclass sets
 * pagerAdapter. The adapter creates each page once and keeps it in fragmentCache for the
 * fragment's life. Scroll callbacks refresh the page through refreshPage and, once a scroll
 * settles, log the shown page's screen name.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixvano.android.dhits.R

/**
 * タブで切り替えるアプリ画面の表示の共通部分を提供する。
 */
abstract class TabbedPagerFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    /** リソースID. */
    override val layoutId: Int = R.layout.fragment_pager

    /** スクロール状態. */
    private var scrollState = 0

    /** タブ. */
    var tabLayout: TabLayout? = null

    /** ページャー. */
    var viewPager: ViewPager? = null

    /** ページアダプター. */
    protected var pagerAdapter: TabPagerAdapter? = null

    /** Fragmentキャッシュ. */
    private var fragmentCache: SparseArray<Fragment>? = null

    /**
     * {@inheritDoc}
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lives from onCreate to onDestroy, longer than the view; while null, getItem hands out a
        // blank Fragment.
        fragmentCache = SparseArray()
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The pager and tab views must be in this root; the non-null casts below throw if either
        // id is missing.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // 独自初期化を行う。
        initViews()

        // ViewPager/TabLayout共通設定
        viewPager = root.findViewById<View>(R.id.pager) as ViewPager
        viewPager?.offscreenPageLimit = PAGE_LIMIT
        viewPager?.addOnPageChangeListener(this)
        // pagerAdapter must already be set by initViews; left null, the pager stays empty and the
        // tab loop finds no tabs.
        viewPager?.adapter = pagerAdapter
        tabLayout = root.findViewById<View>(R.id.layout_tab) as TabLayout
        // Tabs are built here from the adapter's page titles, so the custom views below must be
        // set after this call.
        tabLayout?.setupWithViewPager(viewPager)
        tabLayout?.also { it ->
            // タイトルのスクロールができるようにする
            it.isHorizontalScrollBarEnabled = true
        }
        for (index in 0 until (tabLayout?.tabCount ?: 0)) {
            val tab = tabLayout?.getTabAt(index)
            // タブのスタイル用
            tab?.setCustomView(R.layout.layout_tab_title)
        }
        tabLayout?.addOnTabSelectedListener(TabSelectionListener())
        return root
    }

    /**
     * ビュー初期化をする。
     *
     * 派生クラスで実装する。
     */
    abstract fun initViews()

    /**
     * ページ表示の更新.
     *
     * 派生クラスでオーバーライド可能。
     */
    open fun refreshPage() {
        // NOP
    }

    /**
     * {@inheritDoc}
     */
    final override fun onDestroy() {
        fragmentCache = null
        super.onDestroy()
    }

    /**
     * {@inheritDoc}
     */
    final override fun onDestroyView() {
        // Drops the listener and view references before super; pagerAdapter is cleared too, so
        // initViews must build a new one for each new view.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = null
        tabLayout = null
        pagerAdapter = null
        super.onDestroyView()
    }

    /**
     * {@inheritDoc}
     */
    final override fun onDetach() {
        super.onDetach()
    }

    /**
     * {@inheritDoc}
     */
    override fun onPageScrollStateChanged(state: Int) {
        // A scroll counts as finished only on the move from SETTLING to IDLE: a fling going
        // DRAGGING, SETTLING, IDLE logs once, while a drag released with no settling, DRAGGING
        // then IDLE, logs nothing.
        val isScrollEnd = (scrollState == ViewPager.SCROLL_STATE_SETTLING
                && state == ViewPager.SCROLL_STATE_IDLE)
        scrollState = state
        // スクロールが完全に完了したら計測を行う。
        if (isScrollEnd) {
            val position = viewPager?.currentItem ?: return
            // getItem returns the cached instance, so the name comes from the page shown; a blank
            // Fragment from a null cache fails the cast and stops here.
            val fragment = pagerAdapter?.getItem(position) as? BaseFragment ?: return
            if (eventHub == null) return
            val logger = analyticsLogger
            val params = bundle
            val screenName = fragment.screenName
            if (!TextUtils.isEmpty(screenName)) {
                logger.logScreenView(params, screenName)
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    final override fun onPageScrolled(position: Int, positionOffset: Float,
                                      positionOffsetPixels: Int) {
        // ドラッグ中、スライド操作でも必要に応じて更新をかける
        refreshPage()
    }

    /**
     * {@inheritDoc}
     */
    override fun onPageSelected(position: Int) {
        // During a swipe this fires while settling and is skipped, since onPageScrolled already
        // refreshes; only a selection made at rest refreshes here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            refreshPage()
        }
    }

    /**
     * ViewPager用アダプター.
     */
    abstract inner class TabPagerAdapter
    /**
     * コンストラクタ.
     *
     * @param fragmentManager FragmentManager
     */
        (fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * {@inheritDoc}
         */
        final override fun getItem(position: Int): Fragment {
            // SparseArray returns null for a missing key, so any position not yet cached builds
            // its fragment with createFragment and stores it; with pages 0 and 1 cached, position
            // 1 returns the stored one and position 2 creates one.
            val cache = fragmentCache ?: return Fragment()
            if (cache.size() < position || cache[position] == null) {
                val fragment = createFragment(position)
                fragmentCache?.put(position, fragment)
                return fragment
            } else {
                return cache[position]
            }
        }

        /**
         * Fragmentオブジェクトを返す。
         *
         * @param position インデックス
         * @return Fragment
         */
        abstract fun createFragment(position: Int): androidx.fragment.app.Fragment
        final override fun getItemPosition(`object`: Any): Int {
            // Makes the pager drop and re-add each page on notifyDataSetChanged; the pages then
            // come back from getItem, and so from the cache.
            return POSITION_NONE
        }
    }

    /**
     * タブ変更イベント受取クラス.
     */
    class TabSelectionListener : TabLayout.OnTabSelectedListener {
        /**
         * {@inheritDoc}
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Only tabs with a custom view change state; tabs without one are ignored.
            tab.customView?.isSelected = true
        }

        /**
         * {@inheritDoc}
         */
        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.isSelected = false
        }

        /**
         * {@inheritDoc}
         */
        override fun onTabReselected(tab: TabLayout.Tab) {
            // NOP
        }
    }

    companion object {
        /** fragmentのプリロード数の制限数. */
        private const val PAGE_LIMIT = 1
    }
}
