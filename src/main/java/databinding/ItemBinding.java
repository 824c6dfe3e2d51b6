/*
 * Binds a layout that has only a root RelativeLayout and no tagged child views, through
 * EmptyBinding. The constructor maps the single root slot, clears its tag, stores the binding on
 * the root and marks it dirty. The binding holds no variables or observed fields, so
 * invalidateAll, hasPendingBindings and executeBindings only set, read and clear dirtyFlags.
 */
package databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public final class ItemBinding extends EmptyBinding {
    /**
     * -1 marks every bit dirty until invalidateAll sets 1.
     */
    public long dirtyFlags = -1;

    public ItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // A count of 1 with no include or id maps gives an array holding only the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    // Views are mapped once before the superclass is initialized
    private ItemBinding(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // No views are passed to the superclass. The root is the only mapped view.
        super(bindingComponent, root);
        RelativeLayout relativeLayout = (RelativeLayout) mapBindings[0];
        relativeLayout.setTag(null);
        setRootTag(root);
        // Requests the first binding pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind, which runs executeBindings only when pending work exists.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings resets the flags.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and ignored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change causes a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // The binding pass only clears the flags.
            this.dirtyFlags = 0;
        }
    }
}
