/*
 * Base type for a swipe-to-refresh container holding an EmptyRecyclerView, with the two views kept
 * as final fields and static factories to create it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's id, and both bind overloads end in
 * ViewDataBinding.bind. When no component is given, the default from DataBindingUtil is used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Abstract binding for fragment_recycler_refresh_none_toolbar that exposes the swipe container and
 * its list.
 */
public abstract class FragmentRecyclerRefreshNoneToolbarBinding extends ViewDataBinding {
  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Called by the implementing class with the views it took from the mapped slots.
   */
  public FragmentRecyclerRefreshNoneToolbarBinding(Object _bindingComponent, View _root,
      EmptyRecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
    // Zero observable local fields, so no change listeners are registered.
    super(_bindingComponent, _root, 0);
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static FragmentRecyclerRefreshNoneToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // Never attaches to root. Root only supplies layout parameters, and the caller adds the view.
    return ViewDataBinding.<FragmentRecyclerRefreshNoneToolbarBinding>inflateInternal(inflater, R.layout.fragment_recycler_refresh_none_toolbar, root, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form, using the default component.
   */
  @NonNull
  public static FragmentRecyclerRefreshNoneToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Each other inflate overload except the two-argument one delegates here.
   */
  @NonNull
  public static FragmentRecyclerRefreshNoneToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerRefreshNoneToolbarBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_refresh_none_toolbar, root, attachToRoot, component);
  }

  /**
   * With no parent, the view is inflated unattached and without parent layout parameters.
   */
  @NonNull
  public static FragmentRecyclerRefreshNoneToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentRecyclerRefreshNoneToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerRefreshNoneToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the library can pick the binding class for this layout.
    return (FragmentRecyclerRefreshNoneToolbarBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_refresh_none_toolbar);
  }
}
