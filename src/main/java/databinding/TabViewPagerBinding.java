package databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewPagerのデータバインディングクラス.
 */
public final class TabViewPagerBinding implements ViewBinding {
    /**
     * The root passed to the constructor. getRoot returns this same view.
     */
    @NonNull
    public final android.widget.RelativeLayout container;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * constructor.
     * @param root root
     * @param localTabLayout tab layout
     * @param localViewPager view pager
     * @param localTitleText  title text
     */
    public TabViewPagerBinding(@NonNull RelativeLayout root, @NonNull com.google.android.material.tabs.TabLayout localTabLayout,
        @NonNull androidx.viewpager.widget.ViewPager localViewPager, @NonNull android.widget.TextView localTitleText        ) {
        // A plain view binding: the fields are set once here and nothing is ever rebound.
        container = root;
        tabLayout = localTabLayout;
        viewPager = localViewPager;
        titleText = localTitleText;
    }

    /**
     * get root layout.
     * @return the root view
     */
    @NonNull
    @Override
    public final View getRoot() {
        return container;
    }
}
