/*
 * Declares the view fields and factory methods for a data-bound screen layout. A concrete subclass
 * supplies the views through the constructor and implements setViewModel. Every inflate overload
 * ends in inflateInternal with R.layout.fragment_my_playlist_backup, and every bind overload ends
 * in ViewDataBinding.bind. Each overload that takes no component fills in
 * DataBindingUtil.getDefaultComponent() before delegating.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel;

/**
 * Binding of the playlist server backup screen: title, description, the progress count and the
 * button, bound to MyPlaylistServerManageViewModel.
 */
public abstract class FragmentMyPlaylistBackupBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView scrollMain;

  @NonNull
  public final TextView textMusicCount;

  @NonNull
  public final AppCompatButton buttonOk;

  /**
   * Set through setViewModel. It is null until that call.
   */
  @Bindable
  protected MyPlaylistServerManageViewModel mViewModel;

  /**
   * Only subclasses construct this. The three views are stored as given, and _localFieldCount
   * passes the number of observed fields on to ViewDataBinding.
   */
  protected FragmentMyPlaylistBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView scrollMain, TextView textMusicCount, AppCompatButton buttonOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollMain = scrollMain;
    this.textMusicCount = textMusicCount;
    this.buttonOk = buttonOk;
  }

  /**
   * The subclass stores the model in mViewModel, and getViewModel returns that field directly.
   */
  public abstract void setViewModel(@Nullable MyPlaylistServerManageViewModel viewModel);

  @Nullable
  public MyPlaylistServerManageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMyPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMyPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyPlaylistBackupBinding>inflateInternal(inflater, R.layout.fragment_my_playlist_backup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false means the returned root is not attached to any
    // ViewGroup.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyPlaylistBackupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast throws ClassCastException if the binding produced for the view is of another type.
   */
  public static FragmentMyPlaylistBackupBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyPlaylistBackupBinding) ViewDataBinding.bind(component, view, R.layout.fragment_my_playlist_backup);
  }
}
