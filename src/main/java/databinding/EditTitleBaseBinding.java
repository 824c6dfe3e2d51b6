/*
 * Declares the playlist edit layout's views, a title text field and an included toolbar binding,
 * plus the static entry points that inflate fragment_playlist_edit or bind an existing view to it.
 * Each inflate overload ends in the four-argument one and each bind in the two-argument one, both
 * of which return the binding the data-binding library maps to that layout.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class EditTitleBaseBinding extends ViewDataBinding {
  /**
   * Always 0, set by the static block.
   */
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
    // One local observable field is tracked; EditTitleBinding uses id 0 for the included toolbar
    // so its changes reach onFieldChange.
    super(_bindingComponent, _root, 1);
    this.editTitle = editTitle;
    this.includedToolbar = includedToolbar;
  }

  @NonNull
  public static EditTitleBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EditTitleBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates under root, attaching only when attachToRoot is true, and casts the library's
    // binding for fragment_playlist_edit.
    return ViewDataBinding.<EditTitleBaseBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_playlist_edit, root, attachToRoot, component);
  }

  @NonNull
  public static EditTitleBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached, with no parent and the default component.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static EditTitleBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static EditTitleBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_playlist_edit for the cast to this type to hold.
    return (EditTitleBaseBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_playlist_edit);
  }
}
