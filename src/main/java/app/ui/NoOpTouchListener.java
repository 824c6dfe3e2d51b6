/*
 * Touch listener returning true, so an enabled view's own onTouchEvent is skipped while set.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    // Consumes every touch event.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
