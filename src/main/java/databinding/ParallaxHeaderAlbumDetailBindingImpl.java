/*
 * Binds an album header whose root is a RelativeLayout holding an image frame, a background image,
 * a main image and three text views, with no binding expressions. The constructor lets mapBindings
 * fill seven slots, passes five of them to the superclass and triggers the first pass. Slot 0 is
 * the root, and slots 1 to 6 come from sViewsWithIds. Each later pass only clears mDirtyFlags.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

public final class ParallaxHeaderAlbumDetailBindingImpl extends ParallaxHeaderAlbumDetailBinding {

    /**
     * Child ID to slot index; the largest index, 6, must stay below the slot count 7 given to
     * mapBindings.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // dirty flag
    public  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;

    static {
        sViewsWithIds.put(R.id.layout_image, 1);
        sViewsWithIds.put(R.id.image_main_background, 2);
        sViewsWithIds.put(R.id.image_main, 3);
        sViewsWithIds.put(R.id.text_album, 4);
        sViewsWithIds.put(R.id.text_artist_name, 5);
        sViewsWithIds.put(R.id.text_track_count, 6);
    }

    public ParallaxHeaderAlbumDetailBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ParallaxHeaderAlbumDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root, Object[] bindings) {
        // Argument order is not slot order: the superclass takes the main image (slot 3) before
        // the background (slot 2), then the texts in slots 4 to 6.
        super(bindingComponent, root
        , (com.ixvano.android.dhits.component.SquareImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );

        android.widget.RelativeLayout layoutImage = (android.widget.RelativeLayout) bindings[1];
        ((RelativeLayout) bindings[0]).setTag(null);

        // Registers this binding on the root, then sets the dirty bit so a binding pass is
        // scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Taking the same lock as invalidateAll and executeBindings keeps this read from racing
        // with their writes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable ID as accepted while keeping nothing.
        boolean variableSet = true;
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
