package databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Base binding for the recycler with an empty-state view; subclasses map the actual views.
 */
public abstract class FragmentRecyclerNoneToolbarBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout emptyView;

  @NonNull
  public final android.widget.TextView emptyText;

  @NonNull
  public final com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView;

  public FragmentRecyclerNoneToolbarBinding(Object _bindingComponent, View _root,
      android.widget.LinearLayout emptyView, android.widget.TextView emptyText,
      com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView) {
    // 0 local fields, so this binding observes nothing by itself.
    super(_bindingComponent, _root, 0);
    this.emptyView = emptyView;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
  }

  public static final int ROOT_TAG = 0;
}
