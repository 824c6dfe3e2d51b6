/*
 * Binds a search list screen with sort and genre texts, a swipe-to-refresh container, a main list
 * and a menu list. The constructor maps six slots once and passes five views to
 * FragmentSearchArtistBinding. It then clears the root LinearLayout's tag, stores the binding on
 * the root and marks it dirty. With no variables or observed fields, the rebind cycle reduces to
 * setting, reading and clearing dirtyFlags under the instance lock.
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

public final class FragmentSearchArtistBindingImpl extends FragmentSearchArtistBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Every bit set until invalidateAll runs in the constructor.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.text_sort, 1);
        viewIdMap.put(R.id.text_genre, 2);
        viewIdMap.put(R.id.swipe_refresh, 3);
        viewIdMap.put(R.id.recycler_view, 4);
        viewIdMap.put(R.id.recycler_view_menu, 5);
    }

    public FragmentSearchArtistBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }

    // Views are mapped once and shared by the superclass and this constructor
    private FragmentSearchArtistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // Slots are passed in the order 4, 5, 3, 2, 1 to match the superclass parameters. Slot 2
        // (genre) goes before slot 1 (sort).
        super(bindingComponent, root, (EmptyRecyclerView) mapBindings[4], (RecyclerView) mapBindings[5], (SwipeRefreshLayout) mapBindings[3], (TextView) mapBindings[2], (TextView) mapBindings[1]);
        LinearLayout linearLayout = (LinearLayout) mapBindings[0];
        linearLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind so the scheduled pass sees pending work.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the flags.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without storing the value.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never marks the binding dirty, since no field is observed.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Only clears the flags. No view values are set.
            this.dirtyFlags = 0;
        }
    }
}
