/*
 * Abstract binding for the fragment_recycler_menu layout that exposes its included toolbar as
 * toolbarBinding. The inflate and bind overloads fill in missing arguments (no parent, no attach,
 * the default binding component) and end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * フラグメントの共通のデータバインディングクラス.
 */
public abstract class FragmentRecyclerMenuBinding extends ViewDataBinding {
    /**
     * Set once in the constructor; the subclass watches it as local field 0 and forwards
     * invalidation and lifecycle to it.
     */
    public final @NonNull FragmentRecyclerNoneToolbarBinding toolbarBinding;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localToolbarBinding toolbar binding
     */
    public FragmentRecyclerMenuBinding(Object bindingComponent, View root,
            FragmentRecyclerNoneToolbarBinding localToolbarBinding
    ) {
        // One observable local field slot, alongside the single included toolbarBinding.
        super(bindingComponent, root, 1);
        toolbarBinding = localToolbarBinding;
    }

    public static final int defaultIndex = 0;

  @NonNull
  public static FragmentRecyclerMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerMenuBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecyclerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the new view is returned unattached for the caller to
    // place.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_recycler_menu, whose layout id selects
    // this binding type.
    return (FragmentRecyclerMenuBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_menu);
  }
}
