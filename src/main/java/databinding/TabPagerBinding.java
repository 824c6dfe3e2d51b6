package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip and pager of a tabbed screen. A subclass fills them in from its mapped views, and
 * nothing is observed.
 */
public abstract class TabPagerBinding extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    public TabPagerBinding(Object _bindingComponent, View _root, TabLayout tabLayout, ViewPager viewPager) {
        super(_bindingComponent, _root, 0);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
