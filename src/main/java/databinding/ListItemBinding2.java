/*
 * Holds references to a list item's outer LinearLayout, an inner content LinearLayout and its
 * title and subtitle texts; getRoot returns the outer layout.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding2 implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * Views are stored as given; title and subtitle share a type, so swapping them compiles but
   * shows each text in the other's view.
   */
  public ListItemBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
