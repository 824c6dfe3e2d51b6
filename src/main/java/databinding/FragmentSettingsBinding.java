/*
 * Base binding for the fragment_menu_setting layout, exposing its rows, switches, radio buttons,
 * texts, scroll view and an included DozeLayoutBinding as final fields. The constructor takes 44
 * views and stores 42, so subclasses must pass views in exactly its parameter order. The static
 * inflate and bind methods create or look up a binding for that same layout through
 * ViewDataBinding.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Ten named row containers follow, applicationInfoRow through resetAppRow, each set once in the
   * constructor from the parameter of the same name.
   */
  @NonNull
  public final LinearLayout applicationInfoRow;

  @NonNull
  public final LinearLayout deleteAccountRow;

  @NonNull
  public final LinearLayout deleteMyHitsRow;

  @NonNull
  public final LinearLayout deleteProgramRow;

  @NonNull
  public final LinearLayout deletedMyHitsRow;

  @NonNull
  public final LinearLayout mailProfileRow;

  @NonNull
  public final LinearLayout pointRow;

  @NonNull
  public final LinearLayout programCacheRow;

  @NonNull
  public final LinearLayout pushRow;

  @NonNull
  public final LinearLayout resetAppRow;

  /**
   * An included layout's binding, not a view, so its own views are reached through this field.
   */
  @NonNull
  public final DozeLayoutBinding dividerRow;

  @NonNull
  public final LinearLayout wifiDownloadRow;

  @NonNull
  public final LinearLayout wifiPlayRow;

  /**
   * Eight numbered LinearLayouts, sectionRow then sectionRow1 to sectionRow7, taken as one run of
   * parameters right after wifiPlayRow.
   */
  @NonNull
  public final LinearLayout sectionRow;

  @NonNull
  public final LinearLayout sectionRow1;

  @NonNull
  public final LinearLayout sectionRow2;

  @NonNull
  public final LinearLayout sectionRow3;

  @NonNull
  public final LinearLayout sectionRow4;

  @NonNull
  public final LinearLayout sectionRow5;

  @NonNull
  public final LinearLayout sectionRow6;

  @NonNull
  public final LinearLayout sectionRow7;

  /**
   * Three radio buttons taken in order right after sectionRow7.
   */
  @NonNull
  public final RadioButton radioOption1;

  @NonNull
  public final RadioButton radioOption2;

  @NonNull
  public final RadioButton radioOption3;

  @NonNull
  public final NestedScrollView scrollContent;

  /**
   * Three named switches come first, then seven numbered ones, switch1 to switch7, matching the
   * parameter order.
   */
  @NonNull
  public final SwitchCompat pushSwitch;

  @NonNull
  public final SwitchCompat wifiDownloadSwitch;

  @NonNull
  public final SwitchCompat wifiPlaySwitch;

  @NonNull
  public final SwitchCompat switch1;

  @NonNull
  public final SwitchCompat switch2;

  @NonNull
  public final SwitchCompat switch3;

  @NonNull
  public final SwitchCompat switch4;

  @NonNull
  public final SwitchCompat switch5;

  @NonNull
  public final SwitchCompat switch6;

  @NonNull
  public final SwitchCompat switch7;

  /**
   * The TextView parameters interleave with two unstored ones, extraText1 before textTitle and
   * extraText2 after it; since all are TextView, passing them out of order still compiles but
   * wires the wrong views.
   */
  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textDiscSpaceInfo;

  @NonNull
  public final TextView textCurrentProgramCache;

  @NonNull
  public final TextView textCurrentMyHitsCache;

  @NonNull
  public final TextView textValue1;

  @NonNull
  public final TextView textValue2;

  @NonNull
  public final TextView textValue3;

  // extraText1 and extraText2 are accepted but not kept as fields
  public FragmentSettingsBinding(Object _bindingComponent, View _root,
      LinearLayout applicationInfoRow, LinearLayout deleteAccountRow,
      LinearLayout deleteMyHitsRow, LinearLayout deleteProgramRow,
      LinearLayout deletedMyHitsRow, LinearLayout mailProfileRow, LinearLayout pointRow,
      LinearLayout programCacheRow, LinearLayout pushRow, LinearLayout resetAppRow,
      DozeLayoutBinding dividerRow, LinearLayout wifiDownloadRow, LinearLayout wifiPlayRow,
      LinearLayout sectionRow, LinearLayout sectionRow1, LinearLayout sectionRow2,
      LinearLayout sectionRow3, LinearLayout sectionRow4, LinearLayout sectionRow5,
      LinearLayout sectionRow6, LinearLayout sectionRow7, RadioButton radioOption1,
      RadioButton radioOption2, RadioButton radioOption3, NestedScrollView scrollContent,
      SwitchCompat pushSwitch, SwitchCompat wifiDownloadSwitch, SwitchCompat wifiPlaySwitch,
      SwitchCompat switch1, SwitchCompat switch2, SwitchCompat switch3, SwitchCompat switch4,
      SwitchCompat switch5, SwitchCompat switch6, SwitchCompat switch7, TextView extraText1,
      TextView textTitle, TextView extraText2,
      TextView textDiscSpaceInfo, TextView textCurrentProgramCache, TextView textCurrentMyHitsCache,
      TextView textValue1, TextView textValue2, TextView textValue3) {
    // The 0 tells ViewDataBinding that this binding observes no local fields.
    super(_bindingComponent, _root, 0);
    this.applicationInfoRow = applicationInfoRow;
    this.deleteAccountRow = deleteAccountRow;
    this.deleteMyHitsRow = deleteMyHitsRow;
    this.deleteProgramRow = deleteProgramRow;
    this.deletedMyHitsRow = deletedMyHitsRow;
    this.mailProfileRow = mailProfileRow;
    this.pointRow = pointRow;
    this.programCacheRow = programCacheRow;
    this.pushRow = pushRow;
    this.resetAppRow = resetAppRow;
    this.dividerRow = dividerRow;
    this.wifiDownloadRow = wifiDownloadRow;
    this.wifiPlayRow = wifiPlayRow;
    this.sectionRow = sectionRow;
    this.sectionRow1 = sectionRow1;
    this.sectionRow2 = sectionRow2;
    this.sectionRow3 = sectionRow3;
    this.sectionRow4 = sectionRow4;
    this.sectionRow5 = sectionRow5;
    this.sectionRow6 = sectionRow6;
    this.sectionRow7 = sectionRow7;
    this.radioOption1 = radioOption1;
    this.radioOption2 = radioOption2;
    this.radioOption3 = radioOption3;
    this.scrollContent = scrollContent;
    this.pushSwitch = pushSwitch;
    this.wifiDownloadSwitch = wifiDownloadSwitch;
    this.wifiPlaySwitch = wifiPlaySwitch;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.switch7 = switch7;
    this.textTitle = textTitle;
    this.textDiscSpaceInfo = textDiscSpaceInfo;
    this.textCurrentProgramCache = textCurrentProgramCache;
    this.textCurrentMyHitsCache = textCurrentMyHitsCache;
    this.textValue1 = textValue1;
    this.textValue2 = textValue2;
    this.textValue3 = textValue3;
  }

  public static final int ROOT_TAG = 0;

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // fragment_menu_setting here must match the id used by bind below, so both change together if
    // the layout changes.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_menu_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent and the default component.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for an existing view of this layout and casts it to this type.
    return (FragmentSettingsBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_menu_setting);
  }
}
