/*
 * Binds a layout made of a genre header, a swipe-refresh container and two recycler views, none of
 * which carries a data expression. Its binding cycle therefore only sets and clears one dirty bit.
 * The constructor calls the EmptyBinding constructor, maps 5 slots itself, tags the root and
 * invalidates.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ixvano.android.dhits.R;

/**
 * Binding for the layout with a genre header.
 */
public final class FragmentSearchGenreBinding extends EmptyBinding  {

    @Nullable
    public static final android.util.SparseIntArray bindingIndices;
    static {
        // Ids take slots 1 to 4 after the root LinearLayout at 0, giving the 5 slots passed to
        // mapBindings; no layouts are included.
        bindingIndices = new android.util.SparseIntArray();
        bindingIndices.put(R.id.text_genre, 1);
        bindingIndices.put(R.id.swipe_refresh, 2);
        bindingIndices.put(R.id.recycler_view, 3);
        bindingIndices.put(R.id.recycler_view_menu, 4);
    }

    /**
     * Only bit 0x1 is used, and invalidateAll sets it; the initial -1 lasts until the
     * constructor's invalidateAll.
     */
    public long dirtyFlags = -1;
    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     */
    public FragmentSearchGenreBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        super(bindingComponent, root);
        // The mapped views are read into locals only; this class stores none of them in a field.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, bindingIndices);
        final com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView = (com.ixvano.android.dhits.component.EmptyRecyclerView) bindings[3];
        final androidx.recyclerview.widget.RecyclerView recyclerViewMenu = (androidx.recyclerview.widget.RecyclerView) bindings[4];
        final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2];
        final android.widget.TextView textGenre = (android.widget.TextView) bindings[1];
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Stores this binding as the root's tag.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // With no observed fields, the full-invalidation flag is bit 0x1.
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
        // No fields are observed, so every change callback returns false and never triggers a
        // rebind.
        return false;
    }

    /**
     * There are no expressions to apply; clearing the flag is what makes hasPendingBindings return
     * false afterwards.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
