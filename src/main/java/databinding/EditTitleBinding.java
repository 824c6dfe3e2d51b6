/*
 * Concrete binding for the playlist edit layout: it locates every view in the inflated tree, hands
 * the title field and included toolbar binding to the base class, and drives rebinding through a
 * dirty-flag word. Bit 0 marks a change reported by the included toolbar and bit 1 a full
 * invalidation. executeBindings clears both and runs the included toolbar's own pass, and the
 * toolbar's changes arrive through onFieldChange with local id 0.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvano.android.dhits.R;

@SuppressWarnings("unchecked")
public final class EditTitleBinding extends EditTitleBaseBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags;

  static {
    // Nine slots, one for each view index 0 through 8 that the constructor reads.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    // The view at index 1 contains the include of fragment_recycler_none_toolbar, and that
    // layout's binding is stored at index 2.
    sIncludes.setIncludes(1, 
        new String[] {"fragment_recycler_none_toolbar"},
        new int[] {2},
        new int[] {com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar});
    // Maps view resource ids to their slot in the bindings array; edit_title lands at 8, which the
    // constructor passes as the title field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coordinator_layout, 3);
    sViewsWithIds.put(R.id.app_bar, 4);
    sViewsWithIds.put(R.id.toolbar, 5);
    sViewsWithIds.put(R.id.toolbar_layout, 6);
    sViewsWithIds.put(R.id.toolbar_env, 7);
    sViewsWithIds.put(R.id.edit_title, 8);
  }

  public EditTitleBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // mapBindings walks the tree once and fills a 9-element array, so every index and cast in the
    // private constructor depends on the tables above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be handed to the base constructor
  private EditTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index 8 is the title field and index 2 the included toolbar binding, in the order the base
    // constructor takes them.
    super(bindingComponent, root, (EditText) bindings[8],
        (FragmentRecyclerNoneToolbarBinding) bindings[2]);
    AppBarLayout appBar = (AppBarLayout) bindings[4];
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[3];
    Toolbar toolbar = (Toolbar) bindings[5];
    TextView toolbarEnv = (TextView) bindings[7];
    FrameLayout toolbarLayout = (FrameLayout) bindings[6];
    // Every bit is set until invalidateAll narrows the word to the full-rebind bit.
    mDirtyFlags = -1L;
    // Links the included binding to this one as its container, so rebind requests from the toolbar
    // go through this binding.
    setContainedBinding(this.includedToolbar);
    ((RelativeLayout) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    // Tags the root so a later lookup on the same view finds this binding.
    setRootTag(root);
    // Marks everything dirty and schedules the first bind pass.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Own flags are read under the lock first; then the included toolbar is asked, so a pending
    // pass there also counts as pending here.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (includedToolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local id 0, the included toolbar, is observed; any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeIncludedToolbar((FragmentRecyclerNoneToolbarBinding) object, fieldId);
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending toolbar bit 0 is replaced by the full-rebind value
        // 2.
        mDirtyFlags = 2L;
    }
    // The included toolbar is invalidated too, so both rebind on the next pass.
    includedToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value.
        return true;
    }

  @Override
  public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included toolbar follows the same lifecycle as this binding.
    includedToolbar.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * Sets bit 0 so hasPendingBindings and the next pass see the change; a specific property id
   * returns false and leaves the flags alone.
   */
  private boolean onChangeIncludedToolbar(FragmentRecyclerNoneToolbarBinding IncludedToolbar, int fieldId) {
    // field id 0 means every property of the included binding changed
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // Flags are cleared before the work runs, so a change arriving during the pass sets them
      // again and leads to another pass.
      mDirtyFlags = 0;
    }
    // The only work in the pass is the included toolbar's own bindings.
    executeBindingsOn(includedToolbar);
  }
}
