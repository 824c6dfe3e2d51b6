/*
 * Base binding for the playlist-add layout. The constructor stores the search field, the sort
 * section and the included toolbar's own binding. The static inflate and bind factories pass
 * fragment_playlist_add to ViewDataBinding and cast the result. Overloads without a component use
 * DataBindingUtil's default one, and the one-argument inflate leaves the root detached.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the search-with-sort layout. The toolbar comes from an included layout that has its own
 * binding.
 */
public abstract class FragmentPlaylistAddBinding extends ViewDataBinding {
  /**
   * The value 0 is assigned only in the static initializer, so this is not a compile-time
   * constant. Callers read it from this class after class initialization instead of inlining it.
   */
  public static final int INITIAL_VALUE;

  @NonNull
  public final EditText editSearch;

  /**
   * This is a binding, not a view. The toolbar's views are reached through it.
   */
  @NonNull
  public final FragmentRecyclerNoneToolbarBinding includedToolbar;

  @NonNull
  public final ConstraintLayout layoutSortSection;

  static {
    INITIAL_VALUE = 0;
  }

  public FragmentPlaylistAddBinding(Object _bindingComponent, View _root,
      EditText editSearch, FragmentRecyclerNoneToolbarBinding includedToolbar,
      ConstraintLayout layoutSortSection) {
    // One observable local field, slot 0, is reserved for the included toolbar binding.
    super(_bindingComponent, _root, 1);
    this.editSearch = editSearch;
    this.includedToolbar = includedToolbar;
    this.layoutSortSection = layoutSortSection;
  }

  @NonNull
  public static FragmentPlaylistAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPlaylistAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to the parent. With false, the parent
    // only supplies layout params.
    return ViewDataBinding.<FragmentPlaylistAddBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_playlist_add, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaylistAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPlaylistAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPlaylistAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_playlist_add.
    return (FragmentPlaylistAddBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_playlist_add);
  }
}
