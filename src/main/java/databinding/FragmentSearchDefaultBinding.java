/*
 * Declares the default search screen's views, a main list, a menu list and a pull-to-refresh
 * container, along with the static ways to get a binding for fragment_search_default. The
 * two-argument inflate calls the library directly with attachToRoot false. The other inflate
 * overloads go through the four-argument one, and bind does the same for a view already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

public abstract class FragmentSearchDefaultBinding extends ViewDataBinding {
  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewMenu;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  public FragmentSearchDefaultBinding(Object _bindingComponent, View _root,
      EmptyRecyclerView recyclerView, RecyclerView recyclerViewMenu,
      SwipeRefreshLayout swipeRefresh) {
    // No local observable fields are tracked.
    super(_bindingComponent, _root, 0);
    this.recyclerView = recyclerView;
    this.recyclerViewMenu = recyclerViewMenu;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static FragmentSearchDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // With root given but attachToRoot false, the inflated view receives layout params from root
    // but is not added to it; the default component is used.
    return ViewDataBinding.<FragmentSearchDefaultBinding>inflateInternal(inflater, R.layout.fragment_search_default, root, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchDefaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the library's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchDefaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates under root, attaching only when attachToRoot is true, and casts the binding mapped
    // to fragment_search_default.
    return ViewDataBinding.<FragmentSearchDefaultBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_search_default, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached, with no parent.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_search_default for the cast to this type to hold.
    return (FragmentSearchDefaultBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_search_default);
  }
}
