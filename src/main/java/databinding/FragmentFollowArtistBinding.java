/*
 * Exposes the two views of the fragment_follow_artist layout. The inflate overloads build the view
 * tree together with its binding, and the bind overloads attach a binding to a view that is
 * already inflated. Overloads without a component use DataBindingUtil's default one.
 * FragmentFollowArtistBindingImpl looks the views up by id and hands them to the constructor.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Refreshable list with only the recycler view and its swipe layout. A subclass supplies both, and
 * nothing is observed.
 */
public abstract class FragmentFollowArtistBinding extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final EmptyRecyclerView emptyRecyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The NonNull marks are read only by tooling, so the subclass's views, null included, are
     * stored as given.
     */
    public FragmentFollowArtistBinding(Object _bindingComponent, View _root, EmptyRecyclerView emptyRecyclerView, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, 0);
        this.emptyRecyclerView = emptyRecyclerView;
        this.swipeRefresh = swipeRefresh;
    }

  @NonNull
  public static FragmentFollowArtistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFollowArtistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFollowArtistBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_follow_artist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFollowArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentFollowArtistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentFollowArtistBinding bind(@NonNull View view, @Nullable Object component) {
    // A returned binding of another type fails this cast with ClassCastException.
    return (FragmentFollowArtistBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_follow_artist);
  }
}
