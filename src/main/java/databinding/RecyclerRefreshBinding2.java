package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Refreshable list with only the recycler view and its swipe layout. A subclass supplies both, and
 * nothing is observed.
 */
public abstract class RecyclerRefreshBinding2 extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final EmptyRecyclerView emptyRecyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    public RecyclerRefreshBinding2(Object _bindingComponent, View _root, EmptyRecyclerView emptyRecyclerView, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, 0);
        this.emptyRecyclerView = emptyRecyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
