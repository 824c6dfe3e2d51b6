package app.ui.callback

import android.util.SparseArray
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.fragment.TabbedPagerFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import com.ixvano.android.dhits.R

/**
 * Base of the search pager: a tabbed pager whose subclass names its layout and title, builds its
 * page adapter in initPagerAdapter and gets its view models from the component.
 */
internal abstract class AdapterListFragment : TabbedPagerFragment() {

    override val layoutId: Int
        get() = getLayoutResId()

    override val toolbarTitle: String?
        get() = getTitle()

    /** The toolbar's title: a tap on it scrolls the shown page's list to the top. */
    val actionView: View?
        get() = toolbar?.findViewById(R.id.toolbar_title)

    val pager: ViewPager?
        get() = viewPager

    /** The page fragment shown now, under its position. */
    val pages: SparseArray<Fragment>?
        get() {
            val adapter = pagerAdapter ?: return null
            val position = viewPager?.currentItem ?: return null
            return SparseArray<Fragment>().apply { put(position, adapter.getItem(position)) }
        }

    abstract fun initPagerAdapter()

    abstract fun clearSearchFocus()

    abstract fun getTitle(): String

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun initViews() {
        initPagerAdapter()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
