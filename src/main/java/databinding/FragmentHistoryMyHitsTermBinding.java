/*
 * Holds the five views of the fragment_history_my_hits_term layout that callers reach directly,
 * plus factories that inflate the layout or bind an inflated view. Calls go from inflate or bind
 * through ViewDataBinding to FragmentHistoryMyHitsTermBindingImpl, which looks the views up by id
 * and passes them here. The toolbar and app bar views it also maps stay local to that constructor.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Base for bindings whose layout has a search term row above a pull-to-refresh list. Subclasses
 * supply the views, and all of them are required to be present.
 */
public abstract class FragmentHistoryMyHitsTermBinding extends ViewDataBinding {
  /**
   * It is assigned in the static block rather than at its declaration, so it is not a compile-time
   * constant, and other classes read it at run time instead of inlining 0.
   */
  public static final int INITIAL_VALUE;

  @NonNull
  public final RelativeLayout layoutTerm;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewMenu;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textTerm;

  static {
    INITIAL_VALUE = 0;
  }

  /**
   * FragmentHistoryMyHitsTermBindingImpl passes slots 6, 9, 10, 8 and 7 in this order, so each
   * field holds the view whose id matches its name, such as textTerm for text_term.
   */
  public FragmentHistoryMyHitsTermBinding(Object _bindingComponent, View _root,
      RelativeLayout layoutTerm, EmptyRecyclerView recyclerView, RecyclerView recyclerViewMenu,
      SwipeRefreshLayout swipeRefresh, TextView textTerm) {
    // Zero observable local fields: nothing in this layout is watched, so onFieldChange never
    // fires for it.
    super(_bindingComponent, _root, 0);
    this.layoutTerm = layoutTerm;
    this.recyclerView = recyclerView;
    this.recyclerViewMenu = recyclerViewMenu;
    this.swipeRefresh = swipeRefresh;
    this.textTerm = textTerm;
  }

  @NonNull
  public static FragmentHistoryMyHitsTermBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHistoryMyHitsTermBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHistoryMyHitsTermBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_history_my_hits_term, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHistoryMyHitsTermBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the root in XML are not applied.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentHistoryMyHitsTermBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentHistoryMyHitsTermBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHistoryMyHitsTermBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_history_my_hits_term);
  }
}
