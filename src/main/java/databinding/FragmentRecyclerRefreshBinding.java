/*
 * Declares the abstract binding for the fragment_recycler_refresh layout, exposing its coordinator
 * and the included refresh recycler binding, with static factories that either inflate the layout
 * or bind an existing view. Each factory routes to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id, and uses DataBindingUtil's default component when none
 * is given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

public abstract class FragmentRecyclerRefreshBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FragmentRecyclerRefreshNoneToolbarBinding recyclerInclude;

  public FragmentRecyclerRefreshBinding(Object _bindingComponent, View _root,
      CoordinatorLayout coordinatorLayout, FragmentRecyclerRefreshNoneToolbarBinding recyclerInclude) {
    // The final 1 reserves one local observable field slot for this binding.
    super(_bindingComponent, _root, 1);
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerInclude = recyclerInclude;
  }

  @NonNull
  public static FragmentRecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // This overload never attaches to root; root only supplies layout parameters for the inflated
    // view.
    return (FragmentRecyclerRefreshBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_recycler_refresh, root, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerRefreshBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_refresh, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated view gets no parent layout params and stays detached.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerRefreshBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerRefreshBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view that is already inflated; the cast assumes the view came from
    // fragment_recycler_refresh.
    return (FragmentRecyclerRefreshBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_refresh);
  }
}
