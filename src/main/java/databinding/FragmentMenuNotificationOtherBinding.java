/*
 * Holds direct references to the views of the fragment_menu_notification_other layout and offers
 * the standard ways to create or attach that binding. All the inflate overloads end in
 * inflateInternal with the layout id, and the bind overloads end in ViewDataBinding.bind. Each
 * overload fills in the default component when the caller gives none. The constructor only stores
 * the views it is handed, and the base reserves no slots for observed fields.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

/**
 * fragment_menu_notification_otherのデータバインディングクラス.
 */
public abstract class FragmentMenuNotificationOtherBinding extends ViewDataBinding {

    /**
     * The NestedScrollView around the settings. It is declared first but assigned after the twelve
     * rows.
     */
    public final @NonNull NestedScrollView scrollView;

    /**
     * Twelve row containers, taken from the constructor parameters that follow root, in number
     * order.
     */
    public final @NonNull LinearLayout settingRow1;
    public final @NonNull LinearLayout settingRow2;
    public final @NonNull LinearLayout settingRow3;
    public final @NonNull LinearLayout settingRow4;
    public final @NonNull LinearLayout settingRow5;
    public final @NonNull LinearLayout settingRow6;
    public final @NonNull LinearLayout settingRow7;
    public final @NonNull LinearLayout settingRow8;
    public final @NonNull LinearLayout settingRow9;
    public final @NonNull LinearLayout settingRow10;
    public final @NonNull LinearLayout settingRow11;
    public final @NonNull LinearLayout settingRow12;

    /**
     * The three toggles are stored in the order autoplay, download, notify, as the caller passes
     * them. All three share one type, so a caller that swaps two of them still compiles but wires
     * the wrong switch.
     */
    public final @NonNull SwitchCompat autoPlaySwitch;
    public final @NonNull SwitchCompat downloadSwitch;
    public final @NonNull SwitchCompat notifySwitch;

    /**
     * Four TextViews that also share one type, so the argument order is the only thing that tells
     * them apart.
     */
    public final @NonNull TextView summaryText;
    public final @NonNull TextView valueText;
    public final @NonNull TextView labelText;
    public final @NonNull TextView footerText;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localSettingRow1 setting row1
     * @param localSettingRow2 setting row2
     * @param localSettingRow3 setting row3
     * @param localSettingRow4 setting row4
     * @param localSettingRow5 setting row5
     * @param localSettingRow6 setting row6
     * @param localSettingRow7 setting row7
     * @param localSettingRow8 setting row8
     * @param localSettingRow9 setting row9
     * @param localSettingRow10 setting row10
     * @param localSettingRow11 setting row11
     * @param localSettingRow12 setting row12
     * @param localScrollView scrollView
     * @param localAutoPlaySwitch switch
     * @param localDownloadSwitch switch
     * @param localNotifySwitch switch
     * @param localSummaryText text
     * @param localValueText text
     * @param localLabelText text
     * @param localFooterText text
     */
    public FragmentMenuNotificationOtherBinding(Object bindingComponent, View root, android.widget.LinearLayout localSettingRow1,
        android.widget.LinearLayout localSettingRow2, android.widget.LinearLayout localSettingRow3, android.widget.LinearLayout localSettingRow4,
        android.widget.LinearLayout localSettingRow5, android.widget.LinearLayout localSettingRow6, android.widget.LinearLayout localSettingRow7,
        android.widget.LinearLayout localSettingRow8, android.widget.LinearLayout localSettingRow9, android.widget.LinearLayout localSettingRow10,
        android.widget.LinearLayout localSettingRow11, android.widget.LinearLayout localSettingRow12, androidx.core.widget.NestedScrollView localScrollView,
        androidx.appcompat.widget.SwitchCompat localAutoPlaySwitch, androidx.appcompat.widget.SwitchCompat localDownloadSwitch,
        androidx.appcompat.widget.SwitchCompat localNotifySwitch, android.widget.TextView localSummaryText, android.widget.TextView localValueText,
        android.widget.TextView localLabelText, android.widget.TextView localFooterText
    ) {
        // Zero observable field slots, so nothing in this binding can be registered for change
        // callbacks.
        super(bindingComponent, root, 0);
        settingRow1 = localSettingRow1;
        settingRow2 = localSettingRow2;
        settingRow3 = localSettingRow3;
        settingRow4 = localSettingRow4;
        settingRow5 = localSettingRow5;
        settingRow6 = localSettingRow6;
        settingRow7 = localSettingRow7;
        settingRow8 = localSettingRow8;
        settingRow9 = localSettingRow9;
        settingRow10 = localSettingRow10;
        settingRow11 = localSettingRow11;
        settingRow12 = localSettingRow12;

        // Every field is final and set exactly once here, so the view references cannot change
        // after construction.
        scrollView = localScrollView;
        autoPlaySwitch = localAutoPlaySwitch;
        downloadSwitch = localDownloadSwitch;
        notifySwitch = localNotifySwitch;
        summaryText = localSummaryText;
        valueText = localValueText;
        labelText = localLabelText;
        footerText = localFooterText;
    }

    public static final int defaultIndex = 0;

  /**
   * Uses DataBindingUtil's default component, which is null unless the app has set one.
   */
  @NonNull
  public static FragmentMenuNotificationOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout, attaches it to root only when attachToRoot is true, and
   * returns the binding created for the new view.
   */
  @NonNull
  public static FragmentMenuNotificationOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The generic argument fixes the return type, so no cast is needed here, unlike in bind.
    return ViewDataBinding.<FragmentMenuNotificationOtherBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_menu_notification_other, root, attachToRoot, component);
  }

  /**
   * Shortcut with no parent: the new root view is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentMenuNotificationOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated view using the default component.
   */
  public static FragmentMenuNotificationOtherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Builds the binding for an already inflated view of fragment_menu_notification_other; the view
   * must be the root of that layout.
   */
  public static FragmentMenuNotificationOtherBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMenuNotificationOtherBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_menu_notification_other);
  }
}
