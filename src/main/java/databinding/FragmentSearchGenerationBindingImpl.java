/*
 * Binds the generation search layout by locating a generation text, the refresh container and two
 * lists and passing them to the base class. No variables, includes or observed fields exist, so
 * one dirty bit is the whole state: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

@SuppressWarnings("unchecked")
public final class FragmentSearchGenerationBindingImpl extends FragmentSearchGenerationBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags;

  static {
    // Five slots: 0 is the root, 1 the generation text, 2 the refresh container, 3 the main list
    // and 4 the menu list.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text_generation, 1);
    sViewsWithIds.put(R.id.swipe_refresh, 2);
    sViewsWithIds.put(R.id.recycler_view, 3);
    sViewsWithIds.put(R.id.recycler_view_menu, 4);
  }

  public FragmentSearchGenerationBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // No includes, so null goes in for that table; the array holds 5 entries.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be handed to the base constructor
  private FragmentSearchGenerationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passed as main list from 3, menu list from 4, refresh container from 2 and generation text
    // from 1.
    super(bindingComponent, root, (EmptyRecyclerView) bindings[3],
        (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[2],
        (TextView) bindings[1]);
    // Every bit is set until invalidateAll narrows it to bit 0.
    mDirtyFlags = -1L;
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules the first bind pass.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Read under the same lock as every write of the flag.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change is ever reported.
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
        // Accepts every id without storing the value.
        return true;
    }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // Nothing is bound to views, so the pass only clears the flag and hasPendingBindings then
      // returns false.
      mDirtyFlags = 0;
    }
  }
}
