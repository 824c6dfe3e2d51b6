/*
 * Defines the abstract binding for a list row that shows an icon, a title and a subtitle, plus a
 * bindable MyPlaylist property. The constructor takes only the three views. The item field is left
 * for the subclass's setItem to set, and it starts as null. Static inflate overloads add the
 * default component and a null parent where these are missing, then call the four-argument form
 * with the item_list_my_playlist_backup layout id. The bind overloads attach the same type to a
 * row view that is already inflated.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.MyPlaylist;

/**
 * Abstract base for a row showing an icon, a title and a subtitle for one MyPlaylist.
 */
public abstract class ItemListMyPlaylistBackupBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * Subclasses implement setItem. Assigning this field directly bypasses whatever they do on
   * change.
   */
  @Bindable
  public MyPlaylist item;

  /**
   * Java leaves item null after this constructor, so until setItem or a direct assignment runs,
   * the row has no playlist.
   */
  public ItemListMyPlaylistBackupBinding(Object _bindingComponent, View _root,
      ImageView icon, TextView title, TextView subtitle) {
    // No local fields are observed.
    super(_bindingComponent, _root, 0);
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  /**
   * Declared Nullable, so callers may pass null, and what the row shows then is up to the
   * implementation.
   */
  public abstract void setItem(@Nullable MyPlaylist item);

  @NonNull
  public static ItemListMyPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemListMyPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemListMyPlaylistBackupBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.item_list_my_playlist_backup, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListMyPlaylistBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the returned row is detached and LayoutInflater does not apply its
    // root XML layout parameters.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ItemListMyPlaylistBackupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemListMyPlaylistBackupBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemListMyPlaylistBackupBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.item_list_my_playlist_backup);
  }
}
