/*
 * Binds a notice screen: a toolbar, date, title, scrolling text, a link row, and an included
 * divider layout with its own SingleViewBinding. The constructor maps the views once and passes
 * the divider binding and the text, image and link views to FragmentNoticeBinding. It then
 * registers the divider as a contained binding. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each act on this binding first and then on the divider, so
 * the two stay in step. In dirtyFlags, bit 2 marks a full invalidation and bit 1 a change reported
 * by the divider.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvano.android.dhits.R;

public final class FragmentNoticeBindingImpl extends FragmentNoticeBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(14);
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        // Declares that the view in slot 1 holds one include named divider, bound into slot 2 from
        // the divider layout. As a result mapBindings puts a SingleViewBinding, not a plain view,
        // in slot 2.
        includedLayouts.setIncludes(1, new String[]{"divider"}, new int[]{2}, new int[]{R.layout.divider});
        // Ids start at slot 3 because slots 0 to 2 hold the root, the divider's parent and the
        // divider binding.
        viewIdMap.put(R.id.app_bar, 3);
        viewIdMap.put(R.id.toolbar, 4);
        viewIdMap.put(R.id.toolbar_layout, 5);
        viewIdMap.put(R.id.toolbar_env, 6);
        viewIdMap.put(R.id.text_date, 7);
        viewIdMap.put(R.id.text_title, 8);
        viewIdMap.put(R.id.scroll_view, 9);
        viewIdMap.put(R.id.text_text, 10);
        viewIdMap.put(R.id.layout_link_contents, 11);
        viewIdMap.put(R.id.text_link_name, 12);
        viewIdMap.put(R.id.link_image, 13);
    }

    public FragmentNoticeBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // mapBindings uses both the include data and the id map, so this one pass also creates the
        // divider binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includedLayouts, viewIdMap));
    }

    // Views are mapped once so the included divider binding is created only once
    private FragmentNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // Slot 2 is cast to SingleViewBinding because the include above fills it with a binding
        // object.
        super(bindingComponent, root, (SingleViewBinding) mapBindings[2], (LinearLayout) mapBindings[11], (ImageView) mapBindings[13], (TextView) mapBindings[7], (TextView) mapBindings[12], (TextView) mapBindings[10], (TextView) mapBindings[8]);
        AppBarLayout appBarLayout = (AppBarLayout) mapBindings[3];
        ScrollView scrollView = (ScrollView) mapBindings[9];
        Toolbar toolbar = (Toolbar) mapBindings[4];
        TextView toolbarEnv = (TextView) mapBindings[6];
        FrameLayout toolbarLayout = (FrameLayout) mapBindings[5];
        // Links the divider binding to this one, so rebinds it requests are routed through this
        // binding.
        setContainedBinding(this.dividerBinding);
        RelativeLayout relativeLayout = (RelativeLayout) mapBindings[0];
        relativeLayout.setTag(null);
        LinearLayout linearLayout = (LinearLayout) mapBindings[1];
        // Both tagged layouts have their tags cleared: the root in slot 0 and the divider's parent
        // in slot 1.
        linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Sets bit 2 (binary 10) and leaves bit 1 for divider changes. A later divider change
            // raises the value to 3 (binary 11).
            this.dirtyFlags = 2L;
        }
        // Invalidates the divider too, so a full rebind refreshes both bindings.
        this.dividerBinding.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the divider counts as pending here, even when this binding's own flags
        // are 0.
        return this.dividerBinding.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as accepted without storing the value.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the divider observes the same lifecycle.
        this.dividerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the divider, is handled. Any other id returns false and causes no
        // rebind.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeDividerBinding((SingleViewBinding) object, fieldId);
    }

    private boolean onChangeDividerBinding(SingleViewBinding dividerBinding, int fieldId) {
        // Field id 0 is the all-fields notification: it sets bit 1 and returns true so a rebind
        // follows. Other field ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Clears this binding's flags first, then runs the divider's pending bindings, so one pass
        // covers both.
        ViewDataBinding.executeBindingsOn(this.dividerBinding);
    }
}
