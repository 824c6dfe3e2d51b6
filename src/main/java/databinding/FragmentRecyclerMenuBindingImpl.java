/*
 * Binds a menu screen whose content is an included recycler layout
 * (FragmentRecyclerNoneToolbarBinding) plus five toolbar views found by id. The included binding
 * is registered as a child. Its "all fields" notices set bit 0x1 of mDirtyFlags, while a full
 * invalidation sets bit 0x2, and executeBindings clears both and rebinds the child.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public final class FragmentRecyclerMenuBindingImpl extends FragmentRecyclerMenuBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 root, 1 the container holding the include, 2 the include's binding, 3 to
        // 7 the toolbar views.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_recycler_none_toolbar"},
            new int[] {2},
            new int[] {com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.coordinator_layout, 3);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.app_bar, 4);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar, 5);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar_layout, 6);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar_env, 7);
    }

    public FragmentRecyclerMenuBindingImpl(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentRecyclerMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, (FragmentRecyclerNoneToolbarBinding) bindings[2]
            );
        // Registers the included binding as a child so its rebind requests are routed through this
        // binding.
        this.setContainedBinding(this.toolbarBinding);
        ((RelativeLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation, kept apart from bit 0x1, which a child change
                // sets.
                mDirtyFlags = 0x2L;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarBinding((FragmentRecyclerNoneToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks this binding dirty; after invalidateAll the flags are 0x2, a child
     * reporting fieldId 0 makes them 0x3, and executeBindings resets them to 0.
     */
    private boolean onChangeToolbarBinding(FragmentRecyclerNoneToolbarBinding ToolbarBinding, int fieldId) {
        // field id 0 stands for "all fields"
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarBinding);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Passes the owner to both the base class and the included binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }
}
