package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Refreshable list with a text view. A subclass decides which mapped views fill the fields, so
 * their names need not match view ids.
 */
public abstract class ListTextBinding extends ViewDataBinding {
    public static final int version2 = 0;
    @NonNull
    public final EmptyRecyclerView emptyRecyclerView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView textView;

    public ListTextBinding(Object _bindingComponent, View _root, EmptyRecyclerView emptyRecyclerView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, TextView textView) {
        // No observable local fields.
        super(_bindingComponent, _root, 0);
        this.emptyRecyclerView = emptyRecyclerView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.textView = textView;
    }
}
