/*
 * Binds an artist header: a RelativeLayout root holding an image frame with a background image, a
 * square main image and an artist name text. The constructor maps five slots once, passes the
 * square image, background image and name text to ParallaxHeaderArtistDetailBinding, clears the
 * root's tag, stores the binding on the root and marks it dirty. With no variables or observed
 * fields, the binding cycle only sets, reads and clears dirtyFlags under the instance lock.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.SquareImageView;

public final class ParallaxHeaderArtistDetailBindingImpl extends ParallaxHeaderArtistDetailBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Every bit set until the constructor's invalidateAll sets it to 1.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.layout_image, 1);
        viewIdMap.put(R.id.image_main_background, 2);
        viewIdMap.put(R.id.image_main, 3);
        viewIdMap.put(R.id.text_artist_name, 4);
    }

    public ParallaxHeaderArtistDetailBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    // Views are mapped once and shared by the superclass and this constructor
    private ParallaxHeaderArtistDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] mapBindings) {
        // Slots 3, 2 and 4 are passed in superclass parameter order. Slot 3 must be a
        // SquareImageView or the cast throws.
        super(bindingComponent, root, (SquareImageView) mapBindings[3], (ImageView) mapBindings[2], (TextView) mapBindings[4]);
        // The image frame in slot 1 is cast here but is not passed to the superclass.
        RelativeLayout layoutImage = (RelativeLayout) mapBindings[1];
        RelativeLayout relativeLayout = (RelativeLayout) mapBindings[0];
        relativeLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind because the scheduled pass checks hasPendingBindings first.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings sets the flags to 0.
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
        // Returns false, since no field is observed.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass. No view values are written.
            this.dirtyFlags = 0;
        }
    }
}
