/*
 * Binds the parallax recycler layout: the constructor maps the tree into nine slots, passes the
 * app bar, coordinator, included recycler layout and header frame to the base class, and registers
 * the include as contained. mDirtyFlags, guarded by synchronized(this), uses bit 0x2 for a full
 * invalidation and bit 0x1 for a change reported by the include; executeBindings clears both and
 * rebinds the include.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixvano.android.dhits.R;

public final class FragmentRecyclerParallaxBindingImpl extends FragmentRecyclerParallaxBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Nine slots in total; the single include, fragment_recycler_none_toolbar inside
        // coordinator slot 1, is bound into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, new String[] { "fragment_recycler_none_toolbar" }, new int[] { 2 }, new int[] { R.layout.fragment_recycler_none_toolbar });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.collapsing_toolbar, 4);
        sViewsWithIds.put(R.id.parallax_header_layout, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.toolbar_layout, 7);
        sViewsWithIds.put(R.id.toolbar_env, 8);
    }

    /**
     * Starts at -1 so every bit is set until the first executeBindings.
     */
    public long mDirtyFlags = -1;

    public FragmentRecyclerParallaxBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentRecyclerParallaxBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots 3, 1, 2 and 5 become the app bar, coordinator, recycler include and parallax
        // header; slots 4 and 6 to 8 are mapped by id but not handed on here.
        super(bindingComponent, root,
                (com.google.android.material.appbar.AppBarLayout) bindings[3],
                (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1],
                (databinding.FragmentRecyclerNoneToolbarBinding) bindings[2],
                (android.widget.FrameLayout) bindings[5]
        );
        // Clearing the tags on slots 1 and 0 removes the markers used while mapping.
        this.coordinatorLayout.setTag(null);
        setContainedBinding(this.recyclerLayout);
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for invalidate-all and is kept apart from bit 0x1, which
                // onChangeRecyclerLayout sets.
                mDirtyFlags = 2;
        }
        recyclerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (recyclerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.recyclerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the recycler include; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeRecyclerLayout((databinding.FragmentRecyclerNoneToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecyclerLayout(databinding.FragmentRecyclerNoneToolbarBinding RecyclerLayout, int fieldId) {
        // Only field id 0 from the include marks this binding dirty; other field ids are ignored
        // and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing before the include rebinds lets a change reported during the pass set a
            // flag for the next one.
            mDirtyFlags = 0;
        }
        executeBindingsOn(recyclerLayout);
    }
}
