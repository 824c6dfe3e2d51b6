/*
 * Binds the library layout, whose root holds an included toolbar layout and a search text view,
 * and chains rebinding into that included binding. Bit 0 of the dirty word records a change
 * reported by the toolbar, and bit 1 records a full invalidation. Invalidation, pending checks,
 * lifecycle changes and bind passes are each forwarded to the included toolbar as well.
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
import androidx.lifecycle.LifecycleOwner;

import com.ixvano.android.dhits.R;

@SuppressWarnings("unchecked")
public final class FragmentLibraryBindingImpl extends FragmentLibraryBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags;

  static {
    // Five slots, indices 0 to 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    // The root view at index 0 holds the include, and the toolbar's binding is placed at index 3.
    sIncludes.setIncludes(0, 
        new String[] {"fragment_recycler_none_toolbar"},
        new int[] {3},
        new int[] {com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar});
    sViewsWithIds = new SparseIntArray();
    // text_search at slot 4 becomes the base class's text view.
    sViewsWithIds.put(R.id.text_search, 4);
  }

  public FragmentLibraryBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // One tree walk fills the 5-element array read by the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be handed to the base constructor
  private FragmentLibraryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index 3 is the included toolbar binding and index 4 the search text.
    super(bindingComponent, root, (FragmentRecyclerNoneToolbarBinding) bindings[3],
        (TextView) bindings[4]);
    mDirtyFlags = -1L;
    // Makes this binding the toolbar's container so the toolbar's rebind requests route through
    // here.
    setContainedBinding(this.includedToolbar);
    ((LinearLayout) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    final Object boundView2 = bindings[2];
    if (boundView2 != null) {
      View boundView = (View) boundView2;
    }
    // Tags the root for later lookup of this binding from the view.
    setRootTag(root);
    // Sets the starting flags and schedules the first pass.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Checks its own flags under the lock, then counts a pending pass in the included toolbar as
    // pending too.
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
    // Local id 0 is the included toolbar; any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeIncludedToolbar((FragmentRecyclerNoneToolbarBinding) object, fieldId);
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Assigned rather than ORed, so a pending toolbar bit 0 is replaced by the full-rebind
        // value 2.
        mDirtyFlags = 2L;
    }
    // Invalidates the toolbar as well, so it rebinds on the same pass.
    includedToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without keeping the value.
        return true;
    }

  @Override
  public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Keeps the included toolbar on the same lifecycle owner.
    includedToolbar.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * Sets bit 0 only for field id 0; any specific property id returns false and changes nothing.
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
      // Cleared first, so a change arriving mid-pass marks the binding dirty again.
      mDirtyFlags = 0;
    }
    // The pass consists only of running the included toolbar's bindings.
    executeBindingsOn(includedToolbar);
  }
}
