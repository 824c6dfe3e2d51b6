/*
 * Pairs the fragment_library layout's search text with the binding of its included toolbar layout.
 * Its inflate and bind factories reach FragmentLibraryBindingImpl through ViewDataBinding. That
 * subclass fills slot 3 with the nested binding and slot 4 with text_search, then passes both
 * here.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout with a search text under an included toolbar. One observable local field is
 * reserved for that toolbar binding.
 */
public abstract class FragmentLibraryBinding extends ViewDataBinding {
  public static final int INITIAL_VALUE;

  /**
   * This is a nested binding rather than a view. FragmentLibraryBindingImpl forwards
   * invalidateAll, executeBindings and setLifecycleOwner to it, and counts its pending bindings as
   * its own.
   */
  @NonNull
  public final FragmentRecyclerNoneToolbarBinding includedToolbar;

  @NonNull
  public final TextView textSearch;

  static {
    INITIAL_VALUE = 0;
  }

  public FragmentLibraryBinding(Object _bindingComponent, View _root,
      FragmentRecyclerNoneToolbarBinding includedToolbar, TextView textSearch) {
    super(_bindingComponent, _root, 1);
    this.includedToolbar = includedToolbar;
    this.textSearch = textSearch;
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The type argument lets inflateInternal return this type without a cast, unlike bind below.
    return ViewDataBinding.<FragmentLibraryBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_library, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentLibraryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentLibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // A null result passes through the cast unchanged.
    return (FragmentLibraryBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_library);
  }
}
