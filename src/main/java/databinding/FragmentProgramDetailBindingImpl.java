/*
 * Maps the 25 view slots of the content detail layout into CollapsingToolbarBaseBinding and keeps
 * one included binding, includedToolbar, in step with this one. The private constructor hands
 * eleven mapped views and the included divider binding to the base class. It then registers
 * includedToolbar as contained, tags the root and requests the first bind. invalidateAll,
 * hasPendingBindings, executeBindings and setLifecycleOwner each handle this binding's own
 * dirtyFlags or lifecycle first and then forward the same call to includedToolbar. Executing
 * bindings here only clears flags and runs the included binding's pending work.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

/**
 * Binding for the content detail layout with a collapsing toolbar.
 */
public final class FragmentProgramDetailBindingImpl extends CollapsingToolbarBaseBinding  {

    /**
     * Slot 1, the ConstraintLayout under the root, contains the layout tagged "divider"; its
     * binding lands in slot 2 and is built from R.layout.divider. The 25 must match the count
     * passed to mapBindings.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray bindingIndices;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(25);
        includedLayouts.setIncludes(
            1, new String[]{"divider"},
            new int[]{ 2 }, new int[]{ R.layout.divider });
        // Ids map to slots 3 to 24, after the root, the ConstraintLayout and the divider. The top
        // index, 24, is why 25 slots are allocated.
        bindingIndices = new android.util.SparseIntArray();
        bindingIndices.put(R.id.coordinator_layout, 3);
        bindingIndices.put(R.id.app_bar, 4);
        bindingIndices.put(R.id.collapsing_toolbar, 5);
        bindingIndices.put(R.id.parallax_header_layout, 6);
        bindingIndices.put(R.id.toolbar, 7);
        bindingIndices.put(R.id.toolbar_layout, 8);
        bindingIndices.put(R.id.toolbar_env, 9);
        bindingIndices.put(R.id.nested_scroll_view, 10);
        bindingIndices.put(R.id.button_space, 11);
        bindingIndices.put(R.id.image_favorite, 12);
        bindingIndices.put(R.id.layout_download, 13);
        bindingIndices.put(R.id.image_download, 14);
        bindingIndices.put(R.id.image_downloading, 15);
        bindingIndices.put(R.id.download_progress, 16);
        bindingIndices.put(R.id.image_my_hits_all, 17);
        bindingIndices.put(R.id.text_description, 18);
        bindingIndices.put(R.id.text_readMore, 19);
        bindingIndices.put(R.id.recycler_view, 20);
        // android.R.id.empty is a platform id, not one from the app's R class; it marks the empty
        // view at slot 21.
        bindingIndices.put(android.R.id.empty, 21);
        bindingIndices.put(R.id.empty_text, 22);
        bindingIndices.put(R.id.layout_play, 23);
        bindingIndices.put(R.id.button_play, 24);
    }

    /**
     * Bit 0x1 records a change reported through onChangeIncludedToolbar and 0x2 a full
     * invalidation. The initial -1 is replaced when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1;
    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     */
    public FragmentProgramDetailBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Maps the view tree once; the resulting array feeds both the super call and the typed
        // locals in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, includedLayouts, bindingIndices));
    }

    /**
     * constructor with the views mapped once from the layout.
     * @param bindingComponent binding component
     * @param root root view
     * @param bindings mapped views
     */
    private FragmentProgramDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The base constructor takes its arguments by position, so the slots must follow its
        // parameter list. For example, slot 12 is the favourite image, 13 the download frame, 23
        // the play frame and 6 the parallax header.
        super(bindingComponent, root,
            (com.google.android.material.appbar.AppBarLayout) bindings[4],
            (androidx.appcompat.widget.AppCompatButton) bindings[24],
            (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5],
            (SingleViewBinding) bindings[2],
            (ImageView) bindings[12],
            (android.widget.ImageView) bindings[17],
            (FrameLayout) bindings[13],
            (FrameLayout) bindings[23],
            (FrameLayout) bindings[6],
            (com.ixvano.android.dhits.component.EmptyRecyclerView) bindings[20],
            (android.widget.TextView) bindings[18],
            (android.widget.TextView) bindings[19]
        );
        // Each cast must agree with the class the layout has at that slot; a mismatch throws
        // ClassCastException while the binding is built.
        final com.google.android.material.appbar.AppBarLayout appBar = (com.google.android.material.appbar.AppBarLayout) bindings[4];
        final androidx.appcompat.widget.AppCompatButton buttonPlay = (androidx.appcompat.widget.AppCompatButton) bindings[24];
        final android.view.View buttonSpace = (android.view.View) bindings[11];
        final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar = (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5];
        final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3];
        final SingleViewBinding divider = (SingleViewBinding) bindings[2];
        // This slot holds a DonutProgress view from the circleprogress library.
        final com.github.lzyzsd.circleprogress.DonutProgress downloadProgress = (com.github.lzyzsd.circleprogress.DonutProgress) bindings[16];
        final android.widget.LinearLayout emptyView = (android.widget.LinearLayout) bindings[21];
        final android.widget.TextView emptyText = (android.widget.TextView) bindings[22];
        final android.widget.ImageView imageDownload = (android.widget.ImageView) bindings[14];
        final android.widget.ImageView imageDownloading = (android.widget.ImageView) bindings[15];
        final android.widget.ImageView imageFavorite = (android.widget.ImageView) bindings[12];
        final android.widget.ImageView imageMyHitsAll = (android.widget.ImageView) bindings[17];
        final android.widget.FrameLayout layoutDownload = (android.widget.FrameLayout) bindings[13];
        final android.widget.FrameLayout layoutPlay = (android.widget.FrameLayout) bindings[23];
        final androidx.core.widget.NestedScrollView nestedScrollView = (androidx.core.widget.NestedScrollView) bindings[10];
        final android.widget.FrameLayout parallaxHeaderLayout = (android.widget.FrameLayout) bindings[6];
        final com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView = (com.ixvano.android.dhits.component.EmptyRecyclerView) bindings[20];
        final android.widget.TextView textDescription = (android.widget.TextView) bindings[18];
        final android.widget.TextView textReadmore = (android.widget.TextView) bindings[19];
        final androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) bindings[7];
        final android.widget.TextView toolbarEnv = (android.widget.TextView) bindings[9];
        final android.widget.FrameLayout toolbarLayout = (android.widget.FrameLayout) bindings[8];
        // Registers includedToolbar under this binding, so its rebind requests run through this
        // binding.
        setContainedBinding(this.includedToolbar);
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[1]).setTag(null);
        // Saves this binding as the root's tag so that later lookups on the same view reuse it.
        setRootTag(root);
        // Marks everything dirty and requests the first bind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so executeBindingsOn finds pending work for it
        // instead of returning early.
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in includedToolbar counts as pending here, so executePendingBindings on
        // this binding is not skipped while the child still needs a bind.
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts every variable id and stores nothing.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only localFieldId 0 is routed, with the object cast to SingleViewBinding; other ids
        // return false and trigger no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedToolbar((SingleViewBinding
) object, fieldId);
        }
        return false;
    }
    /**
     * For fieldId 0 this sets bit 0x1 and returns true so the framework requests a rebind; any
     * other fieldId returns false.
     */
    private boolean onChangeIncludedToolbar(SingleViewBinding
 IncludedToolbar, int fieldId) {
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
     * Flags are cleared under the lock before the included binding runs, so a change that arrives
     * during that run sets a fresh bit and is not lost.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(includedToolbar);
    }
    /**
     * set lifecycle owner for DataBinding.
     * @param lifecycleOwner to set
     */
    @Override
    public final void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so includedToolbar follows the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        includedToolbar.setLifecycleOwner(lifecycleOwner);
    }
}
