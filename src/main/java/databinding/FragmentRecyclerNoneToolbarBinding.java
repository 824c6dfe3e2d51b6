/*
 * Base binding for a layout with an empty-state container, an empty-state text and an
 * EmptyRecyclerView, plus static factories that inflate or bind that layout. Every inflate
 * overload ends in the four-argument one, which calls inflateInternal with the layout id. Both
 * bind overloads cast the result of ViewDataBinding.bind, and subclasses such as
 * EmptyRecyclerBinding supply the concrete views.
 */
package databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class FragmentRecyclerNoneToolbarBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout emptyView;

  @NonNull
  public final android.widget.TextView emptyText;

  @NonNull
  public final com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView;

  public FragmentRecyclerNoneToolbarBinding(Object _bindingComponent, View _root,
      android.widget.LinearLayout emptyView, android.widget.TextView emptyText,
      com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView) {
    // The 0 tells ViewDataBinding that this binding observes no local fields.
    super(_bindingComponent, _root, 0);
    this.emptyView = emptyView;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
  }

  public static final int ROOT_TAG = 0;

  @NonNull
  public static FragmentRecyclerNoneToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerNoneToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerNoneToolbarBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecyclerNoneToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflated root stays detached until the caller adds it to a view
    // tree.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerNoneToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerNoneToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to this same layout.
    return (FragmentRecyclerNoneToolbarBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar);
  }
}
