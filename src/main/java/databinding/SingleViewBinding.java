package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding whose only named view is contentView. It tracks no observable fields.
 */
public abstract class SingleViewBinding extends ViewDataBinding {
  @NonNull
  public final View contentView;

  public SingleViewBinding(Object _bindingComponent, View _root,
      View contentView) {
    super(_bindingComponent, _root, 0);
    this.contentView = contentView;
  }
}
