/*
 * Declares the ten view references and the view-model field of the backup develop form, plus the
 * static factories that inflate or bind R.layout.fragment_my_playlist_backup_develop. A subclass
 * passes the mapped views into the constructor, which stores them unchanged, and implements
 * setViewModel, while getViewModel only reads mViewModel. Each factory overload without a
 * component fills in DataBindingUtil.getDefaultComponent() before delegating.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel;

/**
 * Abstract base for a three-section input form. The implementing class binds the view model.
 */
public abstract class FragmentMyPlaylistBackupDevelopBinding extends ViewDataBinding {
  /**
   * In the implementing class, a click on this button sets the view model's backup LiveData to a
   * new Event.
   */
  @NonNull
  public final AppCompatButton actionButton;

  /**
   * A nested binding for an included layout, not a view. Reach its view through footer.getRoot().
   */
  @NonNull
  public final SingleViewBinding footer;

  /**
   * The implementing class binds this field both ways: the title LiveData fills it, and
   * titleTextWatcher writes each edit back to that LiveData.
   */
  @NonNull
  public final EditText firstInput;

  /**
   * Bound both ways to subtitleMutable, in the same way as firstInput.
   */
  @NonNull
  public final EditText secondInput;

  /**
   * Bound both ways to messageMutable, in the same way as firstInput.
   */
  @NonNull
  public final EditText thirdInput;

  /**
   * A click on this section posts the view model's delete event, not its first event.
   */
  @NonNull
  public final LinearLayout firstSection;

  /**
   * A click here posts the cancel event, while a click on thirdSection posts restore.
   */
  @NonNull
  public final LinearLayout secondSection;

  @NonNull
  public final LinearLayout thirdSection;

  /**
   * Shows the view model's progressMessage one way only, with no text watcher attached.
   */
  @NonNull
  public final TextView firstLabel;

  /**
   * Filled from the view with id text_uuid, which has no bound expression, so the binding never
   * writes its text.
   */
  @NonNull
  public final TextView secondLabel;

  /**
   * Set through setViewModel in the implementing class. It is null until that call.
   */
  @Bindable
  public MyPlaylistBackupDevelopViewModel mViewModel;

  public FragmentMyPlaylistBackupDevelopBinding(Object _bindingComponent, View _root,
      AppCompatButton actionButton, SingleViewBinding footer,
      EditText firstInput, EditText secondInput, EditText thirdInput, LinearLayout firstSection,
      LinearLayout secondSection, LinearLayout thirdSection, TextView firstLabel,
      TextView secondLabel) {
    // Five observable local fields are tracked. Each of their ids must be handled in the
    // subclass's onFieldChange.
    super(_bindingComponent, _root, 5);
    this.actionButton = actionButton;
    this.footer = footer;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
    this.thirdSection = thirdSection;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }

  /**
   * Null is accepted and clears the bound view model.
   */
  public abstract void setViewModel(
      @Nullable MyPlaylistBackupDevelopViewModel viewModel);

  @NonNull
  public static FragmentMyPlaylistBackupDevelopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMyPlaylistBackupDevelopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyPlaylistBackupDevelopBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup_develop, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyPlaylistBackupDevelopBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false inflates the root detached.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyPlaylistBackupDevelopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyPlaylistBackupDevelopBinding bind(@NonNull View view, @Nullable Object component) {
    // A view whose binding is of another type makes this cast throw ClassCastException.
    return (FragmentMyPlaylistBackupDevelopBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup_develop);
  }

  @Nullable
  public MyPlaylistBackupDevelopViewModel getViewModel() {
    return mViewModel;
  }
}
