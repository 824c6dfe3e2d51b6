/*
 * Abstract base for the artist detail header. It exposes the artwork, background image and title
 * views, and its static factories go through the data binding library to build the binding for
 * this layout. Overloads without a component use the default component.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.component.SquareImageView;

/**
 * Abstract artist detail header binding with no view model. Its views are filled from code.
 */
public abstract class ParallaxHeaderArtistDetailBinding extends ViewDataBinding {
  @NonNull
  public final SquareImageView artwork;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView titleText;

  /**
   * The order of the view arguments must match the order in which an implementing class passes its
   * mapped slots.
   */
  public ParallaxHeaderArtistDetailBinding(Object _bindingComponent, View _root,
      SquareImageView artwork, ImageView backgroundImage, TextView titleText) {
    // Zero observable local fields, so nothing is rebound automatically.
    super(_bindingComponent, _root, 0);
    this.artwork = artwork;
    this.backgroundImage = backgroundImage;
    this.titleText = titleText;
  }

  @NonNull
  public static ParallaxHeaderArtistDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ParallaxHeaderArtistDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the library which binding to create. The generic type only states the
    // expected subtype.
    return ViewDataBinding.<ParallaxHeaderArtistDetailBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.parallax_header_artist_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ParallaxHeaderArtistDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view should come from parallax_header_artist_detail. The returned binding is cast to this
   * type.
   */
  public static ParallaxHeaderArtistDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is passed through unchanged to the library's bind.
   */
  public static ParallaxHeaderArtistDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ParallaxHeaderArtistDetailBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.parallax_header_artist_detail);
  }
}
