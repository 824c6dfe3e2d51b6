/*
 * Binds a list screen with a header text, a swipe-to-refresh container, a main list and a menu
 * list. The constructor maps the views once and passes them to ListTextBinding, which holds them.
 * It then clears the root layout's tag, stores the binding on the root and marks it dirty. With no
 * variables or observed fields, the binding cycle only sets, reads and clears dirtyFlags.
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

public final class BgmListBinding extends ListTextBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Every bit is set until the constructor's invalidateAll replaces it with 1.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.text_bgm, 1);
        viewIdMap.put(R.id.swipe_refresh, 2);
        viewIdMap.put(R.id.recycler_view, 3);
        viewIdMap.put(R.id.recycler_view_menu, 4);
    }

    public BgmListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    // Views are mapped once and shared by the superclass and this constructor
    private BgmListBinding(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // Slots are passed out of numeric order (3, 4, 2, 1) to match the order of the superclass
        // parameters. A new id needs a new slot here and a larger count above.
        super(bindingComponent, root, (EmptyRecyclerView) mapBindings[3], (RecyclerView) mapBindings[4], (SwipeRefreshLayout) mapBindings[2], (TextView) mapBindings[1]);
        LinearLayout linearLayout = (LinearLayout) mapBindings[0];
        linearLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass for the freshly mapped views.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Set under the instance lock, then requestRebind. The pass it schedules runs only
            // while hasPendingBindings sees a nonzero flag.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings resets the flags.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as set, and the value is dropped.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so changes never mark the binding dirty.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass. No view values are written.
            this.dirtyFlags = 0;
        }
    }
}
