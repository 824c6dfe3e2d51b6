/*
 * Binds a layout with an image, a barrier and a title text. The constructor maps the views once,
 * gives the image and title to ImageTextBinding, and marks the binding dirty. There are no
 * variables or observed fields, so the rebind cycle only works on dirtyFlags: invalidateAll sets
 * it, hasPendingBindings reads it and executeBindings clears it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

public final class ArtistTitleBinding extends ImageTextBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts with every bit set (-1) until the constructor's invalidateAll sets it to 1.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.image_main, 1);
        viewIdMap.put(R.id.barrier_jacket, 2);
        viewIdMap.put(R.id.text_title, 3);
    }

    public ArtistTitleBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    // Views are mapped once and shared by the superclass and this constructor
    private ArtistTitleBinding(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // Each cast checks the view type when the binding is built. If the view at that id has
        // another type, a ClassCastException is thrown here.
        super(bindingComponent, root, (ImageView) mapBindings[1], (TextView) mapBindings[3]);
        Barrier barrier = (Barrier) mapBindings[2];
        ConstraintLayout constraintLayout = (ConstraintLayout) mapBindings[0];
        constraintLayout.setTag(null);
        // setRootTag stores this binding on the root view, after the root layout's own tag has
        // been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // The flag is set before requestRebind because the rebind pass runs executeBindings
            // only while hasPendingBindings reports true.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings clears the flags.
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable id as accepted and stores nothing.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no field change triggers a rebind. The superclass is built with zero
        // observed fields.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Nothing is written to the views. Executing only clears the flags, so
            // hasPendingBindings turns false.
            this.dirtyFlags = 0;
        }
    }
}
