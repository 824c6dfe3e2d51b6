/*
 * Base binding for list screens. It holds a list view, a menu RecyclerView, a swipe-to-refresh
 * container and a text view as final fields set by the constructor. Static inflate and bind
 * helpers all resolve to the same search layout resource. The shorter overloads fill in the
 * default component and delegate to the four-argument inflate or two-argument bind. Subclasses
 * such as BgmListBinding map the views and pass them in.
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

public abstract class ListTextBinding extends ViewDataBinding {
    public static final int version2 = 0;
    @NonNull
    public final EmptyRecyclerView emptyRecyclerView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView textView;

    public ListTextBinding(Object _bindingComponent, View _root, EmptyRecyclerView emptyRecyclerView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, TextView textView) {
        // 0 local fields, so subclasses observe nothing through this binding.
        super(_bindingComponent, _root, 0);
        this.emptyRecyclerView = emptyRecyclerView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.textView = textView;
    }

  @NonNull
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the search layout through data binding, which builds the binding for it.
    return ViewDataBinding.<ListTextBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_search_bgm, root, attachToRoot, component);
  }

  @NonNull
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must add the returned root view to a parent.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ListTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the search layout. The result is cast to ListTextBinding.
    return (ListTextBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_search_bgm);
  }
}
