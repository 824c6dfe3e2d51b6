/*
 * Maps a tabbed layout into eight slots: root, coordinator, app bar, toolbar, toolbar frame,
 * environment text, tab strip and pager. It hands the tab strip and pager to FragmentPagerBinding
 * and stores the binding on the root view. dirtyFlags is guarded by the instance lock in
 * invalidateAll, hasPendingBindings and executeBindings. invalidateAll must set the flag before it
 * asks for a rebind. Variable and field-change callbacks are no-ops, so only an explicit
 * invalidateAll marks the binding dirty after construction.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dhits.R;

/**
 * Tabbed screen binding with the same ids and slots as FragmentPagerBindingImpl. Executing it only clears
 * the dirty flags.
 */
public final class FragmentPagerBindingLargeImpl extends FragmentPagerBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts as -1 (every bit set) until invalidateAll, at the end of the constructor, sets 1.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.coordinator_layout, 1);
        viewIdMap.put(R.id.app_bar, 2);
        viewIdMap.put(R.id.toolbar, 3);
        viewIdMap.put(R.id.toolbar_layout, 4);
        viewIdMap.put(R.id.toolbar_env, 5);
        viewIdMap.put(R.id.layout_tab, 6);
        viewIdMap.put(R.id.pager, 7);
    }

    public FragmentPagerBindingLargeImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
    }

    // Views are mapped once and shared by the superclass and this constructor
    private FragmentPagerBindingLargeImpl(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // Any view at these ids with another type makes the cast throw ClassCastException during
        // construction.
        super(bindingComponent, root, (TabLayout) mapBindings[6], (ViewPager) mapBindings[7]);
        AppBarLayout appBarLayout = (AppBarLayout) mapBindings[2];
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mapBindings[1];
        TabLayout tabLayout = (TabLayout) mapBindings[6];
        ViewPager viewPager = (ViewPager) mapBindings[7];
        Toolbar toolbar = (Toolbar) mapBindings[3];
        TextView textView = (TextView) mapBindings[5];
        FrameLayout frameLayout = (FrameLayout) mapBindings[4];
        RelativeLayout relativeLayout = (RelativeLayout) mapBindings[0];
        // The root RelativeLayout's tag is cleared before setRootTag stores this binding on the
        // root.
        relativeLayout.setTag(null);
        setRootTag(root);
        // Requests the first pass for the newly mapped views.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // The flag must be nonzero before requestRebind, or the scheduled pass finds nothing
            // pending and skips executeBindings.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work from construction or invalidateAll until the next
            // executeBindings.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id returns true and the value is discarded.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false: the superclass was built with zero observed fields.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Resets the flags to 0 so hasPendingBindings turns false.
            this.dirtyFlags = 0;
        }
    }
}
