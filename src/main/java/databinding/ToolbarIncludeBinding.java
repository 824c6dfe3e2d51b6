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
public abstract class ToolbarIncludeBinding extends ViewDataBinding {
    public final @NonNull FragmentRecyclerNoneToolbarBinding toolbarBinding;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localToolbarBinding toolbar binding
     */
    public ToolbarIncludeBinding(Object bindingComponent, View root,
            FragmentRecyclerNoneToolbarBinding localToolbarBinding
    ) {
        // One observable local field slot, alongside the single included toolbarBinding.
        super(bindingComponent, root, 1);
        toolbarBinding = localToolbarBinding;
    }

    public static final int defaultIndex = 0;

  @NonNull
  public static ToolbarIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarIncludeBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ToolbarIncludeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ToolbarIncludeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ToolbarIncludeBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_menu);
  }
}
