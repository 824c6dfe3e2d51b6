/*
 * Binds a layout whose root is a FrameLayout holding a swipe-refresh container, a custom recycler
 * view and an empty-state area, with no binding expressions. The public constructor has
 * mapBindings fill five slots and passes two of them to the superclass. Slot 0 is the root, and
 * slots 1 to 4 come from sViewsWithIds. It then registers the binding and requests a first pass.
 * Each later pass only clears mDirtyFlags, because setVariable stores nothing and onFieldChange
 * never reports a change.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

public final class FragmentRecyclerRefreshNoneToolbarBindingImpl extends FragmentRecyclerRefreshNoneToolbarBinding {

    /**
     * Maps each child view ID to its slot in the bindings array; the slot count 5 given to
     * mapBindings must stay above the largest index here, 4.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // dirty flag
    public  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;

    static {
        sViewsWithIds.put(R.id.swipe_refresh, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(android.R.id.empty, 3);
        sViewsWithIds.put(R.id.empty_text, 4);
    }

    public FragmentRecyclerRefreshNoneToolbarBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentRecyclerRefreshNoneToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, recycler before swipe layout, so slot 2
        // is passed ahead of slot 1.
        super(bindingComponent, root
        , (com.ixvano.android.dhits.component.EmptyRecyclerView) bindings[2]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        );

        LinearLayout emptyView = (LinearLayout) bindings[3];
        TextView emptyText = (TextView) bindings[4];
        ((FrameLayout) bindings[0]).setTag(null);

        // Stores this binding on the root so it can be found from the view later; invalidateAll
        // then marks it dirty and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with the single bit this binding uses;
                // executeBindings later resets it to 0, and only then does hasPendingBindings
                // return false.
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
            // Any variable ID is reported as accepted, and its value is not kept.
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
}
