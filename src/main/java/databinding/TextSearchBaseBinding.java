package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout with a search text under an included toolbar. One observable local field is
 * reserved for that toolbar binding.
 */
public abstract class TextSearchBaseBinding extends ViewDataBinding {
  public static final int INITIAL_VALUE;

  @NonNull
  public final FragmentRecyclerNoneToolbarBinding includedToolbar;

  @NonNull
  public final TextView textSearch;

  static {
    INITIAL_VALUE = 0;
  }

  public TextSearchBaseBinding(Object _bindingComponent, View _root,
      FragmentRecyclerNoneToolbarBinding includedToolbar, TextView textSearch) {
    super(_bindingComponent, _root, 1);
    this.includedToolbar = includedToolbar;
    this.textSearch = textSearch;
  }
}
