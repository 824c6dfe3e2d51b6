/*
 * Binds the history term layout by locating the term row, its text, the pull-to-refresh container
 * and two recycler lists, then passing them to the base class. There are no variables or observed
 * fields, so the dirty word only ever holds bit 0. invalidateAll sets that bit, executeBindings
 * clears it, and hasPendingBindings reports only that flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

@SuppressWarnings("unchecked")
public final class FragmentHistoryMyHitsTermBindingImpl extends FragmentHistoryMyHitsTermBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags;

  static {
    // Eleven slots: 0 is the root and 1 to 10 are these ids, and the constructor's casts depend on
    // these indices.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coordinator_layout, 1);
    sViewsWithIds.put(R.id.app_bar, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.toolbar_layout, 4);
    sViewsWithIds.put(R.id.toolbar_env, 5);
    sViewsWithIds.put(R.id.layout_term, 6);
    sViewsWithIds.put(R.id.text_term, 7);
    sViewsWithIds.put(R.id.swipe_refresh, 8);
    sViewsWithIds.put(R.id.recycler_view, 9);
    sViewsWithIds.put(R.id.recycler_view_menu, 10);
  }

  public FragmentHistoryMyHitsTermBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // No included layouts, so null is passed for the include table; the array holds 11 entries.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be handed to the base constructor
  private FragmentHistoryMyHitsTermBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index 6 is the term row, 9 the main list, 10 the menu list, 8 the refresh container and 7
    // the term text, in the order the base constructor takes them.
    super(bindingComponent, root, (RelativeLayout) bindings[6],
        (EmptyRecyclerView) bindings[9], (RecyclerView) bindings[10],
        (SwipeRefreshLayout) bindings[8], (TextView) bindings[7]);
    AppBarLayout appBar = (AppBarLayout) bindings[2];
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[1];
    Toolbar toolbar = (Toolbar) bindings[3];
    TextView toolbarEnv = (TextView) bindings[5];
    FrameLayout toolbarLayout = (FrameLayout) bindings[4];
    // Every bit is set before invalidateAll assigns the real starting value.
    mDirtyFlags = -1L;
    ((RelativeLayout) bindings[0]).setTag(null);
    // Tags the root so a later lookup on this view returns this binding.
    setRootTag(root);
    // Schedules the first pass.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Read under the same lock that guards every write of the flag.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, every change report is declined.
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag this binding uses.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is accepted and nothing is stored.
        return true;
    }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // No view takes a bound value, so the pass only clears the flag, after which
      // hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
}
