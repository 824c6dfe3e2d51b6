/*
 * Fills FragmentSearchMemoryBinding from a layout made of year and month headers, a swipe-refresh
 * container and two recycler views, none of which carries a data expression. The constructor maps
 * 6 slots, passes five of them up, tags the root and invalidates. After that, the binding cycle
 * only sets and clears a single dirty bit.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ixvano.android.dhits.R;

/**
 * Binding for the layout with year and month headers.
 */
public final class FragmentSearchMemoryBindingImpl extends FragmentSearchMemoryBinding  {

    @Nullable
    public static final android.util.SparseIntArray bindingIndices;
    static {
        // Ids take slots 1 to 5 after the root LinearLayout at 0, so mapBindings allocates 6
        // slots; there are no includes.
        bindingIndices = new android.util.SparseIntArray();
        bindingIndices.put(R.id.text_year, 1);
        bindingIndices.put(R.id.text_month, 2);
        bindingIndices.put(R.id.swipe_refresh, 3);
        bindingIndices.put(R.id.recycler_view, 4);
        bindingIndices.put(R.id.recycler_view_menu, 5);
    }

    /**
     * Only bit 0x1 is used, and the constructor's invalidateAll replaces the initial -1.
     */
    public long dirtyFlags = -1;
    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     */
    public FragmentSearchMemoryBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, bindingIndices));
    }

    /**
     * constructor with the views mapped once from the layout.
     * @param bindingComponent binding component
     * @param root root view
     * @param bindings mapped views
     */
    private FragmentSearchMemoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The slots are passed up as recycler_view 4, recycler_view_menu 5, swipe_refresh 3,
        // text_month 2 and text_year 1. This order must match the parameter order of
        // FragmentSearchMemoryBinding.
        super(bindingComponent, root,
            (com.ixvano.android.dhits.component.EmptyRecyclerView) bindings[4],
            (androidx.recyclerview.widget.RecyclerView) bindings[5],
            (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3],
            (android.widget.TextView) bindings[2],
            (android.widget.TextView) bindings[1]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests the first bind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so change callbacks never ask for a rebind.
        return false;
    }

    /**
     * Only clears the bit; hasPendingBindings then returns false until the next invalidateAll.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
