/*
 * Holds the view binding for the doze section: a root LinearLayout and a nested LinearLayout found
 * by id, with getRoot handing back the root to ViewBinding callers.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DozeLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout dozeLayout;

    public DozeLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dozeLayout) {
        this.rootView = rootView;
        this.dozeLayout = dozeLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
