/*
 * Abstract data-binding base for a layout that tracks no observable fields.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyBinding extends ViewDataBinding {
  public EmptyBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
