/*
 * Builds the bottom tab bar and marks one of four tabs as selected. The tab views are gathered in
 * order 1..4 into tabViews, and selectTab selects the view whose position plus one equals the tab
 * number. On creation, the tab stored in the arguments is selected. The library tab is wired
 * inline, while the other tabs use listener objects. tabViews is cleared in onDestroyView, so
 * selectTab does nothing while there is no view.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.ClickHandler
import app.fragment.ActionClickListener
import app.fragment.BaseFragment
import app.fragment.NavClickListener
import app.util.DisplayUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity

/**
 * 画面下部のタブバー。ホーム、検索、ライブラリ、メニューの各タブ画面へ切り替える。
 *
 * 引数のタブ番号(1 ホーム, 2 検索, 3 ライブラリ, 4 メニュー)のタブが選択状態になる。
 */
class HomeNavigationFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_home_navigation

    /** タブのビュー. 先頭からタブ番号1..4の順. */
    private var tabViews: List<View>? = null

    /** 選択中のタブ番号. */
    val selectedTab: Int
        get() = arguments?.getInt(ARG_TAB, TAB_HOME) ?: TAB_HOME

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val home = root.findViewById<View>(R.id.navigation_home)
        val search = root.findViewById<View>(R.id.navigation_search)
        val library = root.findViewById<View>(R.id.navigation_library)
        val menu = root.findViewById<View>(R.id.navigation_menu)
        home?.setOnClickListener(ActionClickListener(this, 2))
        search?.setOnClickListener(NavClickListener(this, 3))
        library?.setOnClickListener {
            // A tap acts only while an activity is attached and DisplayUtils.checkInterval(1000L)
            // returns true; otherwise it is ignored.
            if (activity != null && DisplayUtils.checkInterval(1000L)) {
                (activity as? BaseActivity)?.toLibrary()
                // This selection is not written back to the arguments, so a recreated view shows
                // the argument's tab again.
                selectTab(TAB_LIBRARY)
            }
        }
        menu?.setOnClickListener(ClickHandler(this, 4))
        // listOfNotNull drops views that are not found, so an index plus one equals the tab number
        // only while all four views exist.
        tabViews = listOfNotNull(home, search, library, menu)
        selectTab(selectedTab)
        return root
    }

    override fun onDestroyView() {
        tabViews = null
        super.onDestroyView()
    }

    /**
     * ホームのタブ画面へ移る。
     */
    fun goHome() {
        (activity as? BaseActivity)?.toHome()
    }

    /**
     * タブ番号のタブだけを選択状態にする。
     */
    fun selectTab(tab: Int) {
        // Example: selectTab(3) selects only the view at index 2. A number outside 1..4 leaves
        // every tab unselected.
        tabViews?.forEachIndexed { index, view ->
            view.isSelected = index + 1 == tab
        }
    }

    companion object Factory {
        const val TAG = "HomeNavigationFragment"
        const val TAB_HOME = 1
        const val TAB_SEARCH = 2
        const val TAB_LIBRARY = 3
        const val TAB_MENU = 4
        private const val ARG_TAB = "tab"

        @JvmStatic
        fun newInstance(tab: Int): HomeNavigationFragment {
            val fragment = HomeNavigationFragment()
            // Only the tab number is stored; selectedTab reads it back.
            fragment.arguments = Bundle().apply { putInt(ARG_TAB, tab) }
            return fragment
        }
    }
}
