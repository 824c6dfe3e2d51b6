package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.component.SquareImageView;

/**
 * Abstract artwork cell binding with no view model. Its views are filled from code.
 */
public abstract class ArtworkItemBinding extends ViewDataBinding {
  @NonNull
  public final SquareImageView artwork;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView titleText;

  public ArtworkItemBinding(Object _bindingComponent, View _root,
      SquareImageView artwork, ImageView backgroundImage, TextView titleText) {
    // Zero observable local fields, so nothing is rebound automatically.
    super(_bindingComponent, _root, 0);
    this.artwork = artwork;
    this.backgroundImage = backgroundImage;
    this.titleText = titleText;
  }
}
