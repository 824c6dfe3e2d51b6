/*
 * Holds references to a search bar's text input, its clear and search icons and an inner
 * ConstraintLayout, with the outer ConstraintLayout returned by getRoot.
 */
package databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final AppCompatImageView searchIcon;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Views are stored as given; rootView and container are both ConstraintLayouts, so swapping them
   * compiles but makes getRoot return the inner one.
   */
  public SearchBarBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchInput,
      @NonNull AppCompatImageView clearIcon, @NonNull AppCompatImageView searchIcon,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.clearIcon = clearIcon;
    this.searchIcon = searchIcon;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
