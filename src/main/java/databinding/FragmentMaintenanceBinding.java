package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * ディバイダーを含むデータバインディングクラス.
 */
public abstract class FragmentMaintenanceBinding extends ViewDataBinding {
    /**
     * Binding of the included divider layout. FragmentMaintenanceBindingImpl registers it as a contained
     * binding, so rebinds requested by the divider are forwarded to the parent.
     */
    public final @NonNull SingleViewBinding dividerBinding;
    public final @NonNull android.widget.LinearLayout container;
    public final @NonNull android.widget.ImageView icon;
    public final @NonNull android.widget.TextView titleText;
    public final @NonNull android.widget.TextView subtitleText;
    public final @NonNull android.widget.TextView dateText;
    public final @NonNull android.widget.TextView countText;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param divider divider
     * @param localContainer container
     * @param localIcon icon
     * @param localTitleText title
     * @param localSubtitleText subtitle
     * @param localDateText date
     * @param localCountText count
     */
    public FragmentMaintenanceBinding(Object bindingComponent, View root, SingleViewBinding divider,
        android.widget.LinearLayout localContainer, android.widget.ImageView localIcon, android.widget.TextView localTitleText,
        android.widget.TextView localSubtitleText, android.widget.TextView localDateText, android.widget.TextView localCountText
    ) {
        // One observable local field slot. FragmentMaintenanceBindingImpl handles changes of the divider as
        // localFieldId 0.
        super(bindingComponent, root, 1);
        dividerBinding = divider;
        container = localContainer;
        icon = localIcon;
        titleText = localTitleText;
        subtitleText = localSubtitleText;
        dateText = localDateText;
        countText = localCountText;
    }

    public static final int defaultIndex = 0;

  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMaintenanceBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_maintenance, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMaintenanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMaintenanceBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMaintenanceBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_maintenance);
  }
}
