/*
 * Gives typed access to the container and version text of the
 * fragment_menu_application_information layout. It also carries a viewModel field that the
 * concrete subclass sets through setViewModel. The inflate and bind factories obtain an instance
 * for a new or an existing view. When no component is given, they fall back to DataBindingUtil's
 * default component.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * fragment_menu_application_informationのデータバインディングクラス.
 */
public abstract class FragmentMenuApplicationInformationBinding extends ViewDataBinding {
    public final @NonNull android.widget.LinearLayout container;
    public final @NonNull android.widget.TextView versionText;
    /**
     * Filled through setViewModel, which the concrete subclass implements. It may be null, as that
     * parameter allows.
     */
    @Bindable
    public com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel viewModel;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localContainer container
     * @param localVersionText version
     */
    public FragmentMenuApplicationInformationBinding(Object bindingComponent, View root, android.widget.LinearLayout localContainer,
        android.widget.TextView localVersionText
    ) {
        // No observable local fields. The view model arrives through setViewModel instead.
        super(bindingComponent, root, 0);
        // The views are stored as passed. NonNull is a tooling hint, so a null from the subclass
        // is not rejected here.
        container = localContainer;
        versionText = localVersionText;
    }

    /**
     * set viewModel.
     * @param viewModel to set
     */
    public abstract void setViewModel(@Nullable com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel viewModel) ;

    /**
     * It is initialised at its declaration, so it is a compile-time constant, and callers compile
     * the value 0 into their own code.
     */
    public static final int defaultIndex = 0;

  @NonNull
  public static FragmentMenuApplicationInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMenuApplicationInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuApplicationInformationBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_menu_application_information, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMenuApplicationInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflate(inflater, null, false): with no parent, layout parameters
    // declared on the root in XML are not applied.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMenuApplicationInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMenuApplicationInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout. The cast fails with ClassCastException if
    // the binding found is of another type.
    return (FragmentMenuApplicationInformationBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_menu_application_information);
  }
}
