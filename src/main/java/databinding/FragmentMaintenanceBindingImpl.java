/*
 * Connects the views of its layout to FragmentMaintenanceBinding and keeps the included divider
 * binding in step with this one. The constructor maps the root into 14 slots and hands seven of
 * them to the base class. It then registers the divider as a contained binding, tags the root and
 * marks everything dirty. After that, invalidateAll, hasPendingBindings, executeBindings and
 * setLifecycleOwner each act on this binding first and then forward the same call to
 * dividerBinding. dirtyFlags is the only mutable state, and it is read and written under the
 * instance lock.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

/**
 * Binding for the link detail layout.
 */
public final class FragmentMaintenanceBindingImpl extends FragmentMaintenanceBinding  {

    /**
     * Describes the single include. Slot 1, the LinearLayout under the root, holds a layout tagged
     * "divider", whose binding goes into slot 2 and is built from R.layout.divider. The 14 is the
     * slot count and must equal the count given to mapBindings.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray bindingIndices;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(14);
        includedLayouts.setIncludes(
            1, new String[]{"divider"},
            new int[]{ 2 }, new int[]{ R.layout.divider });
        // Maps each view id to its slot in the array from mapBindings. Slots 3 to 13 follow the
        // root at 0, the LinearLayout at 1 and the divider at 2, so the highest index, 13, gives
        // 13 + 1 = 14 slots.
        bindingIndices = new android.util.SparseIntArray();
        bindingIndices.put(R.id.app_bar, 3);
        bindingIndices.put(R.id.toolbar, 4);
        bindingIndices.put(R.id.toolbar_layout, 5);
        bindingIndices.put(R.id.toolbar_env, 6);
        bindingIndices.put(R.id.text_date, 7);
        bindingIndices.put(R.id.text_title, 8);
        bindingIndices.put(R.id.scroll_view, 9);
        bindingIndices.put(R.id.text_text, 10);
        bindingIndices.put(R.id.layout_link_contents, 11);
        bindingIndices.put(R.id.text_link_name, 12);
        bindingIndices.put(R.id.link_image, 13);
    }

    /**
     * Bit 0x1 marks a change reported by the divider and 0x2 marks a full invalidation. The
     * initial -1 only lasts until the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1;
    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     */
    public FragmentMaintenanceBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // mapBindings walks the view tree once and returns the 14 views and bindings, which the
        // private constructor splits between super and its locals.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, bindingIndices));
    }

    /**
     * constructor with the views mapped once from the layout.
     * @param bindingComponent binding component
     * @param root root view
     * @param bindings mapped views
     */
    private FragmentMaintenanceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The FragmentMaintenanceBinding fields do not follow their names here. titleText is text_date,
        // subtitleText is text_link_name, dateText is text_text and countText is text_title.
        // container is layout_link_contents and icon is link_image.
        super(bindingComponent, root,
            (SingleViewBinding) bindings[2],
            (android.widget.LinearLayout) bindings[11],
            (android.widget.ImageView) bindings[13],
            (android.widget.TextView) bindings[7],
            (android.widget.TextView) bindings[12],
            (android.widget.TextView) bindings[10],
            (android.widget.TextView) bindings[8]
        );
        // Each cast must match the view class the layout has at that slot; if the layout changes
        // that class, a ClassCastException is thrown while the binding is built.
        final com.google.android.material.appbar.AppBarLayout appBar = (com.google.android.material.appbar.AppBarLayout) bindings[3];
        final SingleViewBinding divider = (SingleViewBinding) bindings[2];
        final android.widget.LinearLayout layoutLinkContents = (android.widget.LinearLayout) bindings[11];
        final android.widget.ImageView linkImage = (android.widget.ImageView) bindings[13];
        final android.widget.ScrollView scrollView = (android.widget.ScrollView) bindings[9];
        final android.widget.TextView textDate = (android.widget.TextView) bindings[7];
        final android.widget.TextView textLinkName = (android.widget.TextView) bindings[12];
        final android.widget.TextView textText = (android.widget.TextView) bindings[10];
        final android.widget.TextView textTitle = (android.widget.TextView) bindings[8];
        final androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) bindings[4];
        final android.widget.TextView toolbarEnv = (android.widget.TextView) bindings[6];
        final android.widget.FrameLayout toolbarLayout = (android.widget.FrameLayout) bindings[5];
        // Makes dividerBinding report to this binding, so a rebind it requests runs through this
        // binding's executeBindings.
        setContainedBinding(this.dividerBinding);
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        ((android.widget.LinearLayout) bindings[1]).setTag(null);
        // Stores this binding on the root view so that later lookups on the same view find it.
        setRootTag(root);
        // Sets the full-invalidation bit and requests the first bind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The divider is invalidated as well, so it has pending work when executeBindingsOn
        // reaches it and is not skipped.
        dividerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending while its own flags are set or while the divider still
        // has work, so a caller waiting for bindings waits for both.
        if (dividerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any variable id and stores nothing.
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
                return onChangeDividerBinding((SingleViewBinding) object, fieldId);
        }
        return false;
    }
    /**
     * For fieldId 0 this sets bit 0x1 and returns true, which tells the framework a rebind is
     * needed; any other fieldId returns false and changes nothing.
     */
    private boolean onChangeDividerBinding(SingleViewBinding dividerBinding, int fieldId) {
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
     * Clears all flags first, then runs any pending bindings of the divider; this binding has no
     * expressions of its own to apply.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(dividerBinding);
    }
    /**
     * set lifecycle owner for DataBinding.
     * @param lifecycleOwner to set
     */
    @Override
    public final void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so the divider follows the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        dividerBinding.setLifecycleOwner(lifecycleOwner);
    }
}
