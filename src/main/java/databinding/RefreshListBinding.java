package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Views of a swipe-to-refresh list layout. Subclasses choose which mapped views fill each field,
 * so the names need not match view ids.
 */
public abstract class RefreshListBinding extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final EmptyRecyclerView emptyRecyclerView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView textPrimary;
    @NonNull
    public final TextView textSecondary;

    public RefreshListBinding(Object _bindingComponent, View _root, EmptyRecyclerView emptyRecyclerView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, TextView textPrimary, TextView textSecondary) {
        // No observable local fields.
        super(_bindingComponent, _root, 0);
        this.emptyRecyclerView = emptyRecyclerView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
    }
}
