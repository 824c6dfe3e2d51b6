/*
 * Abstract data binding for the divider layout, exposing one view as contentView and tracking no
 * observable fields. The inflate overloads all route to the four-argument form and the bind
 * overloads to the two-argument form, using DataBindingUtil's default component when none is
 * supplied.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBinding extends ViewDataBinding {
  @NonNull
  public final View contentView;

  public SingleViewBinding(Object _bindingComponent, View _root,
      View contentView) {
    // The 0 means no observable fields are tracked, so no listener slots are reserved.
    super(_bindingComponent, _root, 0);
    this.contentView = contentView;
  }

  @NonNull
  public static SingleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SingleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SingleViewBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.divider, root, attachToRoot, component);
  }

  @NonNull
  public static SingleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static SingleViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SingleViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated divider view; the cast requires the class registered for this
    // layout to extend this one.
    return (SingleViewBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.divider);
  }
}
