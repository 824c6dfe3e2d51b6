/*
 * Holds direct references to the views of a button bar layout (an icon, two AppCompat buttons and
 * an inner ConstraintLayout), and getRoot returns the outer ConstraintLayout.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatButton positiveButton;

  @NonNull
  public final AppCompatButton negativeButton;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Views are stored as given; positiveButton and negativeButton share a type, as do rootView and
   * container, so swapping either pair still compiles but wires the wrong view.
   */
  public ButtonBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull AppCompatButton positiveButton, @NonNull AppCompatButton negativeButton,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.icon = icon;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
