package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dhits.component.EmptyRecyclerView;

/**
 * Base for a list layout with a text view above the refreshable list. All four views are required.
 */
public abstract class RecyclerTextBaseBinding extends ViewDataBinding {
  public static final int INITIAL_VALUE;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewMenu;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textGeneration;

  static {
    INITIAL_VALUE = 0;
  }

  public RecyclerTextBaseBinding(Object _bindingComponent, View _root,
      EmptyRecyclerView recyclerView, RecyclerView recyclerViewMenu,
      SwipeRefreshLayout swipeRefresh, TextView textGeneration) {
    // Zero observable fields, so nothing here triggers onFieldChange.
    super(_bindingComponent, _root, 0);
    this.recyclerView = recyclerView;
    this.recyclerViewMenu = recyclerViewMenu;
    this.swipeRefresh = swipeRefresh;
    this.textGeneration = textGeneration;
  }
}
