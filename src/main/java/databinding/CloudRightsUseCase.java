/*
 * Holds direct references to the views of one screen: a coordinator root, three included
 * sub-bindings, an empty-aware recycler list and a pull-to-refresh container. Callers build it
 * with every view already found and then read the public final fields, and getRoot hands back the
 * coordinator so the screen can be attached.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvano.android.dhits.component.EmptyRecyclerView;
import com.ixvano.android.dhits.component.NestedCoordinatorLayout;

public final class CloudRightsUseCase implements ViewBinding {
  @NonNull
  public final NestedCoordinatorLayout rootView;

  @NonNull
  public final ActivityUiRunnable includedRecycler;

  @NonNull
  public final ItemSelectHandler includedMenu;

  @NonNull
  public final DownloadAdapter includedEnv;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  public CloudRightsUseCase(@NonNull NestedCoordinatorLayout rootView,
      @NonNull ActivityUiRunnable includedRecycler, @NonNull ItemSelectHandler includedMenu,
      @NonNull DownloadAdapter includedEnv, @NonNull EmptyRecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    // Each field is assigned once here and never changes, so every reference stays tied to the
    // view tree it was built from.
    this.rootView = rootView;
    this.includedRecycler = includedRecycler;
    this.includedMenu = includedMenu;
    this.includedEnv = includedEnv;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // The coordinator passed in as rootView is what callers attach to a parent or set as content.
    return rootView;
  }
}
