/*
 * Binds the playlist-add layout: a search field, a sort section and an included toolbar inside an
 * app bar, with the toolbar's changes fed back through local field 0. Two dirty bits are used, 0
 * for a change reported by the included toolbar and 1 for a full invalidation. Invalidation,
 * pending checks, lifecycle and bind passes are each forwarded to the included toolbar.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvano.android.dhits.R;

@SuppressWarnings("unchecked")
public final class FragmentPlaylistAddBindingImpl extends FragmentPlaylistAddBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags;

  static {
    // Eleven slots, indices 0 to 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    // The view at index 1 contains the include, and the toolbar's binding is stored at index 2.
    sIncludes.setIncludes(1, 
        new String[] {"fragment_recycler_none_toolbar"},
        new int[] {2},
        new int[] {com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar});
    // edit_search at 8 and layout_sort_section at 9 are handed to the base constructor; image_sort
    // at 10 is cast in the constructor as an image view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coordinator_layout, 3);
    sViewsWithIds.put(R.id.app_bar, 4);
    sViewsWithIds.put(R.id.toolbar, 5);
    sViewsWithIds.put(R.id.toolbar_layout, 6);
    sViewsWithIds.put(R.id.toolbar_env, 7);
    sViewsWithIds.put(R.id.edit_search, 8);
    sViewsWithIds.put(R.id.layout_sort_section, 9);
    sViewsWithIds.put(R.id.image_sort, 10);
  }

  public FragmentPlaylistAddBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // A single tree walk fills the 11-element array that every cast in the private constructor
    // relies on.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be handed to the base constructor
  private FragmentPlaylistAddBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order is search field from 8, included toolbar from 2 and sort section from 9.
    super(bindingComponent, root, (EditText) bindings[8],
        (FragmentRecyclerNoneToolbarBinding) bindings[2], (ConstraintLayout) bindings[9]);
    AppBarLayout appBar = (AppBarLayout) bindings[4];
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[3];
    AppCompatImageView imageSort = (AppCompatImageView) bindings[10];
    Toolbar toolbar = (Toolbar) bindings[5];
    TextView toolbarEnv = (TextView) bindings[7];
    FrameLayout toolbarLayout = (FrameLayout) bindings[6];
    // All bits are set until invalidateAll assigns the full-rebind value.
    mDirtyFlags = -1L;
    // Registers this binding as the toolbar's container so the toolbar's rebind requests come
    // through here.
    setContainedBinding(this.includedToolbar);
    ((RelativeLayout) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    // Tags the root so the binding can be found again from the view.
    setRootTag(root);
    // Schedules the first bind pass.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Own flags are checked under the lock; a pending pass in the included toolbar also makes this
    // return true.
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
    // Only id 0, the included toolbar, is observed.
    switch (localFieldId) {
      case 0 :
        return onChangeIncludedToolbar((FragmentRecyclerNoneToolbarBinding) object, fieldId);
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Assignment, not OR, so the value becomes exactly 2 even if bit 0 was pending.
        mDirtyFlags = 2L;
    }
    // The toolbar is invalidated as well so both rebind together.
    includedToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id and stores nothing.
    return true;
  }

  @Override
  public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included toolbar observes the same lifecycle owner.
    includedToolbar.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * For field id 0 it sets bit 0 and reports the change; other ids return false with the flags
   * unchanged.
   */
  private boolean onChangeIncludedToolbar(FragmentRecyclerNoneToolbarBinding IncludedToolbar, int fieldId) {
    // field id 0 means every property of the included binding changed
    if (fieldId == 0) {
      synchronized(this) {
        // Set under the lock shared with executeBindings and invalidateAll.
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    // Clearing before the work lets a change during the pass mark the binding dirty again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // The pass runs only the included toolbar's bindings.
    executeBindingsOn(includedToolbar);
  }
}
