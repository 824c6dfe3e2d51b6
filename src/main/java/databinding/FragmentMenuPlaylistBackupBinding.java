/*
 * Base data-binding type for the playlist backup layout. It holds a fixed actionLayout view and a
 * bindable view model item. Its static inflate and bind overloads all end in ViewDataBinding with
 * the fragment_menu_playlist_backup layout id, using either the default component or the one the
 * caller passes.
 */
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

public abstract class FragmentMenuPlaylistBackupBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Set only through setItem, which subclasses implement.
   */
  @Bindable
  public EventChannelViewModel mItem;

  /**
   * actionLayout is final, so the view passed here stays for the binding's whole life.
   */
  public FragmentMenuPlaylistBackupBinding(Object _bindingComponent, View _root, LinearLayout actionLayout) {
    // 0 local fields; changes to mItem are not observed here.
    super(_bindingComponent, _root, 0);
    this.actionLayout = actionLayout;
  }

  /**
   * getItem returns mItem unchanged, so it is null until setItem runs.
   */
  public abstract void setItem(@Nullable EventChannelViewModel item);

  public static final int ROOT_TAG = 0;

  /**
   * Delegates to the four-argument overload with the default binding component.
   */
  @NonNull
  public static FragmentMenuPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMenuPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuPlaylistBackupBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_menu_playlist_backup, root, attachToRoot, component);
  }

  /**
   * The parent is null and attachToRoot is false, so the inflated root is not attached anywhere.
   */
  @NonNull
  public static FragmentMenuPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMenuPlaylistBackupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must already be inflated from this layout; the result is cast to this type.
   */
  public static FragmentMenuPlaylistBackupBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMenuPlaylistBackupBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_menu_playlist_backup);
  }

  @Nullable
  public EventChannelViewModel getItem() {
    return mItem;
  }
}
