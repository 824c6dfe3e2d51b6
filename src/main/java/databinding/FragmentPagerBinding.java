/*
 * Base binding for the tabbed pager layout. The inflate and bind factories pass the fragment_pager
 * resource id to ViewDataBinding and cast the binding it returns, and the constructor keeps the
 * tab strip and the pager. Overloads without a component use DataBindingUtil's default one.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip and pager of a tabbed screen. A subclass fills them in from its mapped views, and
 * nothing is observed.
 */
public abstract class FragmentPagerBinding extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    public FragmentPagerBinding(Object _bindingComponent, View _root, TabLayout tabLayout, ViewPager viewPager) {
        // Zero observable local fields are reserved, so no field change can mark this binding
        // dirty.
        super(_bindingComponent, _root, 0);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to the parent. With false, the parent is
    // used only for layout params.
    return ViewDataBinding.<FragmentPagerBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_pager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_pager.
    return (FragmentPagerBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_pager);
  }
}
