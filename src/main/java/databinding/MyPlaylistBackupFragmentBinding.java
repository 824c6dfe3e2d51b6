/*
 * Keeps the music count text in step with a view model. Setting the view model, or a change in
 * either of its two observed LiveData values, sets a dirty bit and requests a rebind.
 * executeBindings then re-registers both LiveData sources and writes the count label. The dirty
 * bits are read and cleared under the object's lock, so changes made during a rebind are kept for
 * the next pass.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel;

/**
 * Concrete binding of fragment_my_playlist_backup. The count text follows the view model's count
 * and position, and shows getCountLabel().
 */
public final class MyPlaylistBackupFragmentBinding extends FragmentMyPlaylistBackupBinding {
  /**
   * Maps view ids to slots in the bindings array, with slot 0 taken by the root. The size of 4
   * passed to mapBindings covers slots 0 through 3.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll_main, 1);
    sViewsWithIds.put(R.id.text_music_count, 2);
    sViewsWithIds.put(R.id.button_ok, 3);
  }

  /**
   * 0x1 count changed, 0x2 position changed, 0x4 view model set, 0x8 invalidate all.
   */
  private long mDirtyFlags = -1L;

  public MyPlaylistBackupFragmentBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private MyPlaylistBackupFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of observed local fields: count in slot 0 and position in slot 1, which
    // match the updateLiveDataRegistration calls below.
    super(bindingComponent, root, 2, (NestedScrollView) bindings[1], (TextView) bindings[2],
        (AppCompatButton) bindings[3]);
    ((RelativeLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 2) {
      setViewModel((MyPlaylistServerManageViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable MyPlaylistServerManageViewModel viewModel) {
    mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only field id 0 is treated as a change. A localFieldId of 0 (count) sets 0x1, and any other
    // value sets 0x2.
    if (fieldId != 0) {
      return false;
    }
    synchronized (this) {
      mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MyPlaylistServerManageViewModel viewModel = mViewModel;
    String countLabel = null;
    // The mask 0xF covers all four bits, so any change reruns the whole block. For example, a
    // position change sets 0x2, and 0x2 & 0xF is not 0.
    if ((dirtyFlags & 0xFL) != 0) {
      LiveData<Integer> count = null;
      LiveData<Integer> position = null;
      if (viewModel != null) {
        count = viewModel.getCountValueLive();
        position = viewModel.getPositionValueLive();
        // The text comes from getCountLabel, not from the LiveData values. The LiveData sources
        // only trigger the rebind.
        countLabel = viewModel.getCountLabel();
      }
      // With a null view model, both registrations are removed and the text is set to null.
      updateLiveDataRegistration(0, count);
      updateLiveDataRegistration(1, position);
      TextViewBindingAdapter.setText(textMusicCount, countLabel);
    }
  }
}
