/*
 * Binds the default search layout by locating the refresh container and two lists and passing them
 * to the base class. With no variables, includes or observed fields, a single dirty bit is the
 * only state: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

@SuppressWarnings("unchecked")
public final class FragmentSearchDefaultBindingImpl extends FragmentSearchDefaultBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags;

  static {
    // Four slots: 0 is the root, 1 the refresh container, 2 the main list and 3 the menu list.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.swipe_refresh, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.recycler_view_menu, 3);
  }

  public FragmentSearchDefaultBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // No includes, so null is passed for that table; the array has 4 entries.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be handed to the base constructor
  private FragmentSearchDefaultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Base order is main list from 2, menu list from 3 and refresh container from 1.
    super(bindingComponent, root, (EmptyRecyclerView) bindings[2],
        (RecyclerView) bindings[3], (SwipeRefreshLayout) bindings[1]);
    // All bits are set before invalidateAll assigns bit 0.
    mDirtyFlags = -1L;
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules the first pass.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Read under the lock that guards every write.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so every change report is declined.
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag used.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps nothing.
        return true;
    }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // No view takes a bound value; clearing the flag is the whole pass.
      mDirtyFlags = 0;
    }
  }
}
