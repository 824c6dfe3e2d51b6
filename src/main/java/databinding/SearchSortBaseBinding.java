package databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the search-with-sort layout. The toolbar comes from an included layout that has its own
 * binding.
 */
public abstract class SearchSortBaseBinding extends ViewDataBinding {
  public static final int INITIAL_VALUE;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final FragmentRecyclerNoneToolbarBinding includedToolbar;

  @NonNull
  public final ConstraintLayout layoutSortSection;

  static {
    INITIAL_VALUE = 0;
  }

  public SearchSortBaseBinding(Object _bindingComponent, View _root,
      EditText editSearch, FragmentRecyclerNoneToolbarBinding includedToolbar,
      ConstraintLayout layoutSortSection) {
    // One observable local field, slot 0, is reserved for the included toolbar binding.
    super(_bindingComponent, _root, 1);
    this.editSearch = editSearch;
    this.includedToolbar = includedToolbar;
    this.layoutSortSection = layoutSortSection;
  }
}
