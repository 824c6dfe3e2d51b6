package databinding;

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
}
