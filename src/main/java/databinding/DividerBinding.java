package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.EventChannelViewModel;

public abstract class DividerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Set only through setItem, which subclasses implement.
   */
  @Bindable
  public EventChannelViewModel mItem;

  public DividerBinding(Object _bindingComponent, View _root, LinearLayout actionLayout) {
    // 0 local fields; changes to mItem are not observed here.
    super(_bindingComponent, _root, 0);
    this.actionLayout = actionLayout;
  }

  public abstract void setItem(@Nullable EventChannelViewModel item);

  public static final int ROOT_TAG = 0;

  @NonNull
  public static DividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DividerBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_menu_playlist_backup, root, attachToRoot, component);
  }

  @NonNull
  public static DividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static DividerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DividerBinding bind(@NonNull View view, @Nullable Object component) {
    return (DividerBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_menu_playlist_backup);
  }

  @Nullable
  public EventChannelViewModel getItem() {
    return mItem;
  }
}
