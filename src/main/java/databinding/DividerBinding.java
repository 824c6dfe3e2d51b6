package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.EventChannelViewModel;

public abstract class DividerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Set only through setItem, which subclasses implement.
   */
  @Bindable
  public EventChannelViewModel mItem;

  public DividerBinding(Object _bindingComponent, View _root, LinearLayout root) {
    // 0 local fields; changes to mItem are not observed here.
    super(_bindingComponent, _root, 0);
    this.root = root;
  }

  public abstract void setItem(@Nullable EventChannelViewModel item);

  public static final int ROOT_TAG = 0;
}
