/*
 * Binds a frame layout that holds a swipe-to-refresh container around a list. The constructor maps
 * the three slots once, gives the list and refresh views to FragmentFollowArtistBinding, clears
 * the root's tag, stores this binding on the root and marks it dirty. The binding has no variables
 * or observed fields, so invalidateAll, hasPendingBindings and executeBindings only set, test and
 * clear dirtyFlags.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

public final class FragmentFollowArtistBindingImpl extends FragmentFollowArtistBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * -1 sets every bit until invalidateAll sets it to 1 at the end of construction.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.swipe_refresh, 1);
        viewIdMap.put(R.id.recycler_view, 2);
    }

    public FragmentFollowArtistBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    // Views are mapped once and shared by the superclass and this constructor
    private FragmentFollowArtistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // The casts fail with ClassCastException if the layout puts a view of another type at
        // these ids.
        super(bindingComponent, root, (EmptyRecyclerView) mapBindings[2], (SwipeRefreshLayout) mapBindings[1]);
        FrameLayout frameLayout = (FrameLayout) mapBindings[0];
        frameLayout.setTag(null);
        setRootTag(root);
        // Requests the first binding pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Setting the flag before requestRebind keeps the scheduled pass from seeing no
            // pending work.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll and executeBindings use.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id without storing it.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no rebind follows a field change.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Clears the flags and writes nothing to the views.
            this.dirtyFlags = 0;
        }
    }
}
