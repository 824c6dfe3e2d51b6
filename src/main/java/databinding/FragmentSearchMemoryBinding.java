/*
 * Defines the abstract binding for the fragment_search_memory layout, which has year and month
 * text views above a refreshable list. FragmentSearchMemoryBindingImpl maps the views into slots,
 * casts them and passes them to this constructor, which keeps them in final fields. Field names do
 * not follow view ids, so the subclass's argument order decides what each field holds. Every
 * static inflate overload adds defaults where needed and calls the four-argument form. That form
 * passes the layout id to ViewDataBinding.inflateInternal, and bind wraps an existing view through
 * ViewDataBinding.bind.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * リストのデータバインディングクラス.
 */
public abstract class FragmentSearchMemoryBinding extends ViewDataBinding {
    /**
     * In FragmentSearchMemoryBindingImpl this is the view with id recycler_view, while recyclerView is
     * recycler_view_menu.
     */
    public final @NonNull com.ixvano.android.dhits.component.EmptyRecyclerView emptyRecyclerView;
    public final @NonNull androidx.recyclerview.widget.RecyclerView recyclerView;
    public final @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    public final @NonNull android.widget.TextView monthText;
    public final @NonNull android.widget.TextView yearText;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localEmptyRecyclerView EmptyRecyclerView
     * @param localRecyclerView RecyclerView
     * @param localSwipeRefresh SwipeRefreshLayout
     * @param localMonthText month TextView
     * @param localYearText year TextView
     */
    public FragmentSearchMemoryBinding(Object bindingComponent, View root, com.ixvano.android.dhits.component.EmptyRecyclerView localEmptyRecyclerView,
        androidx.recyclerview.widget.RecyclerView localRecyclerView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout localSwipeRefresh,
        android.widget.TextView localMonthText, android.widget.TextView localYearText
    ) {
        // No observable local fields. All five views are fixed references set once here.
        super(bindingComponent, root, 0);
        // The NonNull marks are only annotations, with no check here, so whatever the subclass
        // passes is stored as is.
        emptyRecyclerView = localEmptyRecyclerView;
        recyclerView = localRecyclerView;
        swipeRefresh = localSwipeRefresh;
        monthText = localMonthText;
        yearText = localYearText;
    }

    /**
     * A compile-time constant, so javac inlines 0 into any class that reads it, and those classes
     * must be recompiled if it changes.
     */
    public static final int defaultIndex = 0;

  @NonNull
  public static FragmentSearchMemoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchMemoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads pass through here, and only this one names fragment_search_memory as
    // the layout to inflate.
    return ViewDataBinding.<FragmentSearchMemoryBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_search_memory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchMemoryBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached from any parent, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchMemoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchMemoryBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_search_memory instead of inflating one, and the
    // component argument may be null.
    return (FragmentSearchMemoryBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_search_memory);
  }
}
