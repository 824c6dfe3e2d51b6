/*
 * Binds a layout with a recycler, an empty-state container and an empty-state text to the fields
 * of FragmentRecyclerNoneToolbarBinding. The public constructor lets mapBindings fill a four-slot
 * array, and the private one casts those slots into the base fields. A single dirty bit records
 * whether a rebind is pending, and executeBindings only clears it because no variables are bound.
 */
package databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public final class EmptyRecyclerBinding extends FragmentRecyclerNoneToolbarBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to binding slots: recycler 1, empty container 2, empty text 3; slot 0 is
        // the root, so mapBindings is asked for 4 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.recycler_view, 1);
        sViewsWithIds.put(android.R.id.empty, 2);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.empty_text, 3);
    }

    public EmptyRecyclerBinding(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private EmptyRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slots reach the base constructor by position, so the order emptyView, emptyText,
        // recyclerView must match its parameter list.
        super(bindingComponent, root, (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.ixvano.android.dhits.component.EmptyRecyclerView) bindings[1]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
