/*
 * Fills FragmentRecyclerBinding from the mapped views of its layout and keeps the included
 * toolbar-less recycler binding in step with it. The constructor maps 7 slots and passes the
 * CoordinatorLayout and the included binding up. It then registers the include as contained, tags
 * the root and invalidates. Each later call that touches dirtyFlags or the lifecycle owner handles
 * this binding first and then reaches toolbarBinding.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

/**
 * 共通のフラグメントのデータバインディングクラス.
 */
public final class FragmentRecyclerBindingImpl extends FragmentRecyclerBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray bindingIndices;
    static {
        // The view at slot 1, the CoordinatorLayout, holds the include tagged
        // fragment_recycler_none_toolbar; its binding takes slot 2.
        includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        includedLayouts.setIncludes(
            1, new String[]{"fragment_recycler_none_toolbar"},
            new int[]{ 2 }, new int[]{ R.layout.fragment_recycler_none_toolbar });
        // Ids take slots 3 to 6, so 6 + 1 gives the 7 slots that mapBindings allocates.
        bindingIndices = new android.util.SparseIntArray();
        bindingIndices.put(R.id.app_bar, 3);
        bindingIndices.put(R.id.toolbar, 4);
        bindingIndices.put(R.id.toolbar_layout, 5);
        bindingIndices.put(R.id.toolbar_env, 6);
    }

    /**
     * onChangeToolbarBinding sets bit 0x1 and invalidateAll sets 0x2. The initial -1 is
     * overwritten in the constructor.
     */
    public long dirtyFlags = -1;
    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     */
    public FragmentRecyclerBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // One pass over the view tree produces all 7 slots for the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, bindingIndices));
    }

    /**
     * constructor with the views mapped once from the layout.
     * @param bindingComponent binding component
     * @param root root view
     * @param bindings mapped views
     */
    private FragmentRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 1 becomes coordinatorLayout and slot 2 becomes toolbarBinding; the slot 2 cast
        // requires the include to resolve to FragmentRecyclerNoneToolbarBinding.
        super(bindingComponent, root,
            (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1],
            (FragmentRecyclerNoneToolbarBinding) bindings[2]
        );
        final com.google.android.material.appbar.AppBarLayout appBar = (com.google.android.material.appbar.AppBarLayout) bindings[3];
        final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        final FragmentRecyclerNoneToolbarBinding toolbarInclude = (FragmentRecyclerNoneToolbarBinding) bindings[2];
        final androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) bindings[4];
        final android.widget.TextView toolbarEnv = (android.widget.TextView) bindings[6];
        final android.widget.FrameLayout toolbarLayout = (android.widget.FrameLayout) bindings[5];
        // Clears the layout tag on the CoordinatorLayout now that its slot has been read; the
        // field is already set because super has run.
        this.coordinatorLayout.setTag(null);
        // From here on, toolbarBinding's rebind requests go through this binding.
        setContainedBinding(this.toolbarBinding);
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit and requests the first bind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the child as well keeps executeBindingsOn from skipping it on the next
        // pass.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Any variable id is accepted, and nothing is stored.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarBinding((FragmentRecyclerNoneToolbarBinding
) object, fieldId);
        }
        return false;
    }
    /**
     * For fieldId 0 this sets bit 0x1 and asks for a rebind by returning true; other ids return
     * false.
     */
    private boolean onChangeToolbarBinding(FragmentRecyclerNoneToolbarBinding
 ToolbarBinding, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Flags are cleared before the child runs, so a change during the child's bind is kept for the
     * next pass.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }
    /**
     * set lifecycle owner for DataBinding.
     * @param lifecycleOwner to set
     */
    @Override
    public final void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The include follows the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }
}
