/*
 * Defines the abstract binding for the fragment_search_generation layout: a text view above a
 * swipe-refresh layout and two recycler views. A subclass maps the views, casts them and passes
 * them to the constructor, which stores them in final fields. The static inflate overloads add the
 * default component, and the one-argument form also adds a null parent and no attach. All of them
 * then go through the four-argument form to ViewDataBinding.inflateInternal. The bind overloads
 * attach the same type to a view that is already inflated.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Base for a list layout with a text view above the refreshable list. All four views are required.
 */
public abstract class FragmentSearchGenerationBinding extends ViewDataBinding {
  /**
   * Assigned in a static block rather than in an initializer, so it is not a compile-time
   * constant: other classes read it at run time instead of inlining 0.
   */
  public static final int INITIAL_VALUE;

  /**
   * FragmentSearchGenerationBindingImpl fills recyclerView from recycler_view and recyclerViewMenu
   * from recycler_view_menu, so these field names follow the ids.
   */
  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewMenu;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textGeneration;

  static {
    INITIAL_VALUE = 0;
  }

  public FragmentSearchGenerationBinding(Object _bindingComponent, View _root,
      EmptyRecyclerView recyclerView, RecyclerView recyclerViewMenu,
      SwipeRefreshLayout swipeRefresh, TextView textGeneration) {
    // Zero observable fields, so nothing here triggers onFieldChange.
    super(_bindingComponent, _root, 0);
    this.recyclerView = recyclerView;
    this.recyclerViewMenu = recyclerViewMenu;
    this.swipeRefresh = swipeRefresh;
    this.textGeneration = textGeneration;
  }

  @NonNull
  public static FragmentSearchGenerationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchGenerationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, and the layout id is fixed to fragment_search_generation,
    // so the caller chooses only the parent and whether to attach.
    return ViewDataBinding.<FragmentSearchGenerationBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_search_generation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchGenerationBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root with no parent, so the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchGenerationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchGenerationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSearchGenerationBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_search_generation);
  }
}
