/*
 * Base binding that holds an image view and a text view, plus static inflate and bind helpers.
 * Every helper resolves to the same layout resource. The three-argument and one-argument inflate
 * calls, and the one-argument bind call, fill in the default component and delegate to the fuller
 * overloads. Subclasses pass their mapped views into the constructor.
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

public abstract class ImageTextBinding extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;

    public ImageTextBinding(Object _bindingComponent, View _root, ImageView imageView, TextView textView) {
        // The 0 tells ViewDataBinding that this binding observes no local fields.
        super(_bindingComponent, _root, 0);
        this.imageView = imageView;
        this.textView = textView;
    }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the parallax header layout and returns the binding that data binding creates for
    // it.
    return ViewDataBinding.<ImageTextBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.parallax_header_video_program_page_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ImageTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ImageTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of that layout. The result is cast to ImageTextBinding.
    return (ImageTextBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.parallax_header_video_program_page_detail);
  }
}
