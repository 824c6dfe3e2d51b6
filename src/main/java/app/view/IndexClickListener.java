/*
 * Ties a fixed index to a click listener, so each click on its view calls the callback's
 * onSelected with that index. One callback can serve many listeners built with different indexes
 * and tell their clicks apart.
 */
package app.view;

import android.view.View;

public final class IndexClickListener implements android.view.View.OnClickListener {
    public final IndexCallback callback;
    public final int index;

    public interface IndexCallback {
        void onSelected(int i);
    }

    public IndexClickListener(IndexCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    public final void onClick(View view) {
        callback.onSelected(index);
    }
}
