/*
 * Base binding for a parallax recycler screen holding an app bar, a coordinator layout, a frame
 * and an included recycler layout exposed as recyclerLayout. All inflate overloads reach
 * inflateInternal with the fragment_recycler_parallax layout and use the default component unless
 * one is passed. The two- and one-argument forms never attach the result to a parent. bind casts
 * the binding found for a view of that same layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvano.android.dhits.R;

public abstract class FragmentRecyclerParallaxBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * A nested binding rather than a view, so its views are reached through it, as in
   * recyclerLayout.recyclerView.
   */
  @NonNull
  public final FragmentRecyclerNoneToolbarBinding recyclerLayout;

  @NonNull
  public final FrameLayout frame;

  public FragmentRecyclerParallaxBinding(Object _bindingComponent, View _root,
      AppBarLayout appBar, CoordinatorLayout coordinatorLayout,
      FragmentRecyclerNoneToolbarBinding recyclerLayout, FrameLayout frame) {
    // Reserves one observable local field slot, where FragmentRecyclerNoneToolbarBinding reserves
    // none.
    super(_bindingComponent, _root, 1);
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerLayout = recyclerLayout;
    this.frame = frame;
  }

  /**
   * Shortcut that never attaches to root, even when a root is given.
   */
  @NonNull
  public static FragmentRecyclerParallaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    return ViewDataBinding.<FragmentRecyclerParallaxBinding>inflateInternal(inflater, R.layout.fragment_recycler_parallax, root, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerParallaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerParallaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerParallaxBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_parallax, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecyclerParallaxBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent, false and the default component.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerParallaxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerParallaxBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRecyclerParallaxBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_parallax);
  }
}
