package databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a title editing layout. The toolbar is an included binding, watched as the one
 * observable local field.
 */
public abstract class EditTitleBaseBinding extends ViewDataBinding {
  public static final int INITIAL_VALUE;

  @NonNull
  public final EditText editTitle;

  @NonNull
  public final FragmentRecyclerNoneToolbarBinding includedToolbar;

  static {
    INITIAL_VALUE = 0;
  }

  public EditTitleBaseBinding(Object _bindingComponent, View _root,
      EditText editTitle, FragmentRecyclerNoneToolbarBinding includedToolbar) {
    super(_bindingComponent, _root, 1);
    this.editTitle = editTitle;
    this.includedToolbar = includedToolbar;
  }
}
