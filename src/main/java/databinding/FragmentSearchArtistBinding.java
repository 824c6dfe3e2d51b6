/*
 * Defines the abstract binding for the fragment_search_artist layout. It holds five view
 * references, which a subclass casts and passes to the constructor, along with static factories
 * that either inflate the layout or wrap a view that is already inflated. The one-argument and
 * three-argument inflate calls add the default binding component and hand off to the four-argument
 * form. The bind pair works the same way through ViewDataBinding.bind. No binding variables are
 * declared, so the class only exposes views.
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
 * Views of a swipe-to-refresh list layout. Subclasses choose which mapped views fill each field,
 * so the names need not match view ids.
 */
public abstract class FragmentSearchArtistBinding extends ViewDataBinding {
    /**
     * A compile-time constant, so javac copies the value 0 into any class that reads it, and
     * changing it means recompiling those classes.
     */
    public static final int version = 0;
    @NonNull
    public final EmptyRecyclerView emptyRecyclerView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView textPrimary;
    @NonNull
    public final TextView textSecondary;

    /**
     * The subclass's argument order, not the view ids, decides which view lands in which field,
     * and each field is final and set only here.
     */
    public FragmentSearchArtistBinding(Object _bindingComponent, View _root, EmptyRecyclerView emptyRecyclerView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, TextView textPrimary, TextView textSecondary) {
        // No observable local fields.
        super(_bindingComponent, _root, 0);
        this.emptyRecyclerView = emptyRecyclerView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
    }

  @NonNull
  public static FragmentSearchArtistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchArtistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // All three inflate overloads end here, and only this one names the layout, so every inflate
    // call produces fragment_search_artist.
    return ViewDataBinding.<FragmentSearchArtistBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_search_artist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false gives a detached root, and LayoutInflater then does
    // not apply the root's XML layout parameters.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchArtistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchArtistBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one, and casts the
    // result to this type.
    return (FragmentSearchArtistBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_search_artist);
  }
}
