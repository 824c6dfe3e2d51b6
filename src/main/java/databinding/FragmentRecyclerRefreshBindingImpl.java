/*
 * Wires a layout whose slot-1 coordinator hosts an included list binding in slot 2, while ids in
 * slots 3 to 6 are mapped but get no fields. After the constructor links the include,
 * invalidation, pending checks, binding passes and the lifecycle owner are each passed down to the
 * included binding, so the two rebind together.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

/**
 * Binding of fragment_recycler_refresh: a toolbar above the included refreshable list
 * (fragment_recycler_refresh_none_toolbar).
 */
public final class FragmentRecyclerRefreshBindingImpl extends FragmentRecyclerRefreshBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray bindingIndices;
    static {
        // Seven slots: 0 root, 1 coordinator, 2 the include's binding, and 3 to 6 the ids below.
        includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        // The include sits inside the view at slot 1, and its binding is stored at slot 2, which
        // the constructor passes to the parent as recyclerInclude.
        includedLayouts.setIncludes(
            1, new String[]{"fragment_recycler_refresh_none_toolbar"},
            new int[]{ 2 }, new int[]{ R.layout.fragment_recycler_refresh_none_toolbar });
        bindingIndices = new android.util.SparseIntArray();
        bindingIndices.put(R.id.app_bar, 3);
        bindingIndices.put(R.id.toolbar, 4);
        bindingIndices.put(R.id.toolbar_layout, 5);
        bindingIndices.put(R.id.toolbar_env, 6);
    }

    public long dirtyFlags = -1;

    public FragmentRecyclerRefreshBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, bindingIndices));
    }

    private FragmentRecyclerRefreshBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root,
            (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1],
            (FragmentRecyclerRefreshNoneToolbarBinding) bindings[2]
        );
        this.coordinatorLayout.setTag(null);
        // Makes this binding the container of the include, so the include's rebind requests are
        // routed through this binding.
        setContainedBinding(this.recyclerInclude);
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Only bit 1 is set here, and any nonzero value counts as pending in
            // hasPendingBindings.
            dirtyFlags = 0x2L;
        }
        recyclerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are clear, so the answer is whatever the include still has
        // pending.
        return recyclerInclude.hasPendingBindings();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Runs the include's pending bindings within this pass instead of waiting for its own
        // schedule.
        ViewDataBinding.executeBindingsOn(recyclerInclude);
    }

    @Override
    public final void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData observed by the include follows the same lifecycle owner.
        recyclerInclude.setLifecycleOwner(lifecycleOwner);
    }
}
