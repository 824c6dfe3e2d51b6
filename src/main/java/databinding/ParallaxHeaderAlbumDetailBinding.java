/*
 * Abstract base for the album detail header. It exposes five views and provides static factories
 * that go through the data binding library, which creates the concrete binding registered for this
 * layout. Overloads without a component use the library's default component. The constructor
 * receives the views and stores them unchanged.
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
 * Abstract album detail header binding with no view model. Its views are filled from code, not from
 * expressions.
 */
public abstract class ParallaxHeaderAlbumDetailBinding extends ViewDataBinding {
  @NonNull
  public final SquareImageView mainImage;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final TextView trackCountText;

  /**
   * Argument order must match the slot order used by the implementing class's constructor.
   */
  public ParallaxHeaderAlbumDetailBinding(Object _bindingComponent, View _root,
      SquareImageView mainImage, ImageView backgroundImage, TextView albumText, TextView artistText,
      TextView trackCountText) {
    // Zero observable local fields, so nothing is rebound automatically.
    super(_bindingComponent, _root, 0);
    this.mainImage = mainImage;
    this.backgroundImage = backgroundImage;
    this.albumText = albumText;
    this.artistText = artistText;
    this.trackCountText = trackCountText;
  }

  /**
   * If attachToRoot is true, the inflated layout is added to root. If it is false, root only
   * supplies layout params.
   */
  @NonNull
  public static ParallaxHeaderAlbumDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ParallaxHeaderAlbumDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for this layout id. The
    // generic type only states the expected subtype.
    return ViewDataBinding.<ParallaxHeaderAlbumDetailBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.parallax_header_album_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ParallaxHeaderAlbumDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view should have been inflated from parallax_header_album_detail. The library's result is
   * cast to this type.
   */
  public static ParallaxHeaderAlbumDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument is passed through unchanged to the library's bind.
   */
  public static ParallaxHeaderAlbumDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ParallaxHeaderAlbumDetailBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.parallax_header_album_detail);
  }
}
