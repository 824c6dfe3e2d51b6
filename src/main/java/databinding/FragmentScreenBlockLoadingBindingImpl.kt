/*
 * Drives a status screen from a LibraryStatusViewModel. Eight LiveData fields decide which of the
 * progress indicator, icon, four texts and three buttons are shown, and what they say. Each
 * LiveData is registered under a local id from 0 to 7, and its changes come back through
 * onFieldChange, which routes to a handler that sets the matching dirty bit. executeBindings
 * snapshots the bits and re-reads only the LiveData whose bit, or the shared view model and
 * invalidate bits (0x300), is set. It then writes the results to the views. Three reusable
 * listener objects turn button clicks into Event posts on the view model.
 */
package databinding

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.ImageViewBindingAdapter
import androidx.databinding.adapters.TextViewBindingAdapter
import app.livedata.Event
import app.viewmodel.LibraryStatusViewModel
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixvano.android.dhits.R

class FragmentScreenBlockLoadingBindingImpl private constructor(bindingComponent: DataBindingComponent?, root: View,
    views: Array<Any?>) : FragmentScreenBlockLoadingBinding(bindingComponent, root, views[7] as AppCompatButton, 
        views[8] as AppCompatButton, views[9] as AppCompatButton, views[2] as AppCompatImageView, 
        views[1] as CircularProgressIndicator, views[6] as AppCompatTextView,
        views[5] as AppCompatTextView, views[3] as AppCompatTextView, views[4] as AppCompatTextView) {
  /**
   * The starting -1 is overwritten with 0x200 when init calls invalidateAll.
   */
  var dirtyFlags: Long = -1
  /**
   * Each listener is created on the first pass that has a view model and is reused afterwards;
   * only its viewModel field changes.
   */
  var retryListener: RetryClickListener? = null
  var backupListener: BackupClickListener? = null
  var closeListener: CloseClickListener? = null
  constructor(root: View, bindingComponent: DataBindingComponent?) :
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, null))
  init {
    // The tags mapBindings used to find the views are cleared before the root is tagged and the
    // first full rebind is scheduled.
    this.firstButton.setTag(null)
    this.secondButton.setTag(null)
    this.thirdButton.setTag(null)
    this.imageView.setTag(null)
    this.progressIndicator.setTag(null)
    (views[0] as ConstraintLayout).setTag(null)
    this.firstText.setTag(null)
    this.secondText.setTag(null)
    this.thirdText.setTag(null)
    this.fourthText.setTag(null)
    setRootTag(root)
    invalidateAll()
  }

  override fun hasPendingBindings(): Boolean {
    synchronized(this) {
      if (dirtyFlags != 0L) {
        return true
      }
    }
    return false
  }

  override fun invalidateAll() {
    synchronized(this) {
      // 0x200 is bit 9. Every mask in executeBindings includes it through 0x300, so all views are
      // refreshed.
      dirtyFlags = 512
    }
    requestRebind()
  }

  override fun setVariable(variableId: Int, variable: Any?): Boolean  {
    var variableSet = true
    when (variableId) {
      2 -> {
        setViewModel(variable as LibraryStatusViewModel?)
      }
      else -> {
        variableSet = false
      }
    }
    return variableSet
  }

  /**
   * Sets bit 8 (0x100). Like bit 9 it is inside 0x300, so a new view model re-reads all eight
   * LiveData and rebinds all three listeners.
   */
  override fun setViewModel(viewModel: LibraryStatusViewModel?) {
    this.mViewModel = viewModel
    synchronized(this) {
      dirtyFlags = dirtyFlags or 0x100L
    }
    notifyPropertyChanged(2)
    super.requestRebind()
  }

  /**
   * localFieldId is the id given to updateLiveDataRegistration: 0 boolFlag, 1 message, 2
   * boolFlagTwo, 3 titleText, 4 detailText, 5 firstStateMediator, 6 secondStateMediator, 7
   * subtitleText. Handler n sets bit 1 shl n; for example, id 7 sets 0x80.
   */
  override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
    when (localFieldId) {
      0 -> {
        return onChangeViewModelStatus(fieldId)
      }
      1 -> {
        return onChangeViewModelMessage(fieldId)
      }
      2 -> {
        return onChangeViewModelWarning(fieldId)
      }
      3 -> {
        return onChangeViewModelTitle(fieldId)
      }
      4 -> {
        return onChangeViewModelDetail(fieldId)
      }
      5 -> {
        return onChangeViewModelRetryVisible(fieldId)
      }
      6 -> {
        return onChangeViewModelBackupVisible(fieldId)
      }
      7 -> {
        return onChangeViewModelSubtitle(fieldId)
      }
    }
    return false
  }

  /**
   * fieldId 0 is a change of the LiveData value itself. Any other id is ignored and reported as
   * unhandled.
   */
  private fun onChangeViewModelStatus(fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
          dirtyFlags = dirtyFlags or 0x1L
        }
        return true
      }
    }
    return false
  }

  fun onChangeViewModelMessage(fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
          dirtyFlags = dirtyFlags or 0x2L
        }
        return true
      }
    }
    return false
  }

  fun onChangeViewModelWarning(fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
          dirtyFlags = dirtyFlags or 0x4L
        }
        return true
      }
    }
    return false
  }

  fun onChangeViewModelTitle(fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
          dirtyFlags = dirtyFlags or 0x8L
        }
        return true
      }
    }
    return false
  }

  fun onChangeViewModelDetail(fieldId: Int): Boolean {
    when (fieldId) {
        0 -> {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x10L
            }
            return true
        }
    }
    return false
  }

  fun onChangeViewModelRetryVisible(fieldId: Int): Boolean {
    when (fieldId) {
        0 -> {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x20L
            }
            return true
        }
    }
    return false
  }

  fun onChangeViewModelBackupVisible(fieldId: Int): Boolean {
    when (fieldId) {
        0 -> {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x40L
            }
            return true
        }
    }
    return false
  }

  fun onChangeViewModelSubtitle(fieldId: Int): Boolean {
    when (fieldId) {
        0 -> {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x80L
            }
            return true
        }
    }
    return false
  }

  override fun executeBindings() {
    var dirtyFlagsLocal = 0L
    // Snapshot and clear happen in one locked step, so bits set by changes during this pass are
    // kept for the next one.
    synchronized(this) {
      dirtyFlagsLocal = dirtyFlags
      dirtyFlags = 0
    }
    val viewModel = this.viewModel
    var statusGoneVisibility: Int = 0
    var statusVisibility: Int = 0
    var viewModelIcon: Drawable? = null
    var retryClickListener: RetryClickListener? = null
    var backupClickListener: BackupClickListener? = null
    var closeClickListener: CloseClickListener? = null
    var retryVisibility: Int = 0
    var backupVisibility: Int = 0
    var subtitleGetValue: String? = null
    var viewModelDetail: String? = null
    var viewModelMessage: String? = null
    var viewModelTitle: String? = null
    var subtitleVisibility: Int = 0
    // Bits 0-7 follow the view model's LiveData fields, bit 8 the view model, bit 9 invalidateAll
    if (dirtyFlagsLocal and 0x3ffL != 0L) {
      // Starts as 8 (GONE). Only a subtitle that is not empty, including a null one, switches it
      // to 0 (VISIBLE) below.
      subtitleVisibility = 8
      // Example: a status-only change gives 0x1. 0x1 and 0x301 is nonzero, so status is re-read,
      // while 0x1 and 0x300 is zero, so the listeners are left as they are.
      if (dirtyFlagsLocal and 0x301L != 0L) {
        val viewModelStatus = if (viewModel != null) {
          viewModel.boolFlag
        } else {
          null
        }
        // Registering on each read moves observation to the current view model's LiveData, or
        // drops it when the view model is null.
        updateLiveDataRegistration(0, viewModelStatus)
        // safeUnbox turns a null value into false, so a missing view model or an unset LiveData
        // gives the status-false layout.
        val statusValue = ViewDataBinding.safeUnbox(viewModelStatus?.value)
        if (dirtyFlagsLocal and 0x301L != 0L) {
          dirtyFlagsLocal = if (statusValue) 
          dirtyFlagsLocal or 0x800L else dirtyFlagsLocal or 0x400L
        }
        if (dirtyFlagsLocal and 0x301L != 0L) {
          dirtyFlagsLocal = if (statusValue) 
          dirtyFlagsLocal or 0x20000L else dirtyFlagsLocal or 0x10000L
        }
        // When status is true (running), the icon, message and first (close) button are hidden and
        // the progress, title and detail are shown. When it is false, the opposite happens.
        statusGoneVisibility = if (statusValue) 8 else 0
        statusVisibility = if (statusValue) 0 else 8
      }
      if (dirtyFlagsLocal and 0x302L != 0L) {
        val messageLiveData = if (viewModel != null) {
          viewModel.message
        } else {
          null
        }
        updateLiveDataRegistration(1, messageLiveData)
        // A null LiveData or value leaves the message null, which setText below shows as empty.
        viewModelMessage = messageLiveData?.value
      }
      if (dirtyFlagsLocal and 0x304L != 0L) {
        val viewModelWarning = if (viewModel != null) {
          viewModel.boolFlagTwo
        } else {
          null
        }
        updateLiveDataRegistration(2, viewModelWarning)
        val warningValue = ViewDataBinding.safeUnbox(viewModelWarning?.value)
        if (dirtyFlagsLocal and 0x304L != 0L) {
          dirtyFlagsLocal = if (warningValue)
          dirtyFlagsLocal or 0x8000L else dirtyFlagsLocal or 0x4000L
        }
        // true picks the warning icon and false or null picks the backup icon. The drawable is
        // loaded from the image view's context on each pass where bit 2, 8 or 9 is set.
        viewModelIcon = AppCompatResources.getDrawable(this.imageView.context,
            if (warningValue)
              R.drawable.ic_vector_complete_warning else R.drawable.ic_vector_complete_backup)
      }
      // Listeners are bound only when a view model exists. Otherwise the three locals stay null
      // and the buttons lose their listeners below.
      if (dirtyFlagsLocal and 0x300L != 0L && viewModel != null) {
        retryClickListener = retryListener
        if (retryClickListener == null) {
          retryClickListener = RetryClickListener()
          retryListener = retryClickListener
        }
        retryClickListener.viewModel = viewModel
        backupClickListener = backupListener
        if (backupClickListener == null) {
          backupClickListener = BackupClickListener()
          backupListener = backupClickListener
        }
        backupClickListener.viewModel = viewModel
        closeClickListener = closeListener
        if (closeClickListener == null) {
          closeClickListener = CloseClickListener()
          closeListener = closeClickListener
        }
        closeClickListener.viewModel = viewModel
      }
      if (dirtyFlagsLocal and 0x308L != 0L) {
        val titleLiveData = if (viewModel != null) {
          viewModel.titleText
        } else {
          null
        }
        updateLiveDataRegistration(3, titleLiveData)
        viewModelTitle = titleLiveData?.value
      }
      if (dirtyFlagsLocal and 0x310L != 0L) {
        val detailLiveData = if (viewModel != null) {
          viewModel.detailText
        } else {
          null
        }
        updateLiveDataRegistration(4, detailLiveData)
        viewModelDetail = detailLiveData?.value
      }
      if (dirtyFlagsLocal and 0x320L != 0L) {
        val viewModelRetryVisible = if (viewModel != null) {
          viewModel.firstStateMediator
        } else {
          null
        }
        updateLiveDataRegistration(5, viewModelRetryVisible)
        // Null counts as false, so the third button is GONE until firstStateMediator holds true.
        val retryVisibleValue = ViewDataBinding.safeUnbox(viewModelRetryVisible?.value)
        if (dirtyFlagsLocal and 0x320L != 0L) {
          dirtyFlagsLocal = if (retryVisibleValue)
          dirtyFlagsLocal or 0x80000L else dirtyFlagsLocal or 0x40000L
        }
        retryVisibility = if (retryVisibleValue) 0 else
          8
      }
      if (dirtyFlagsLocal and 0x340L != 0L) {
        val viewModelBackupVisible = if (viewModel != null) {
          viewModel.secondStateMediator
        } else {
          null
        }
        updateLiveDataRegistration(6, viewModelBackupVisible)
        // secondStateMediator drives the second button the same way: true gives 0, and false or
        // null gives 8.
        val backupVisibleValue = ViewDataBinding.safeUnbox(viewModelBackupVisible?.value)
        if (dirtyFlagsLocal and 0x340L != 0L) {
          dirtyFlagsLocal = if (backupVisibleValue)
          dirtyFlagsLocal or 0x200000L else dirtyFlagsLocal or 0x100000L
        }
        backupVisibility = if (backupVisibleValue) 0 else
          8
      }
      if (dirtyFlagsLocal and 0x380L != 0L) {
        val subtitleLiveData = if (viewModel != null) {
          viewModel.subtitleText
        } else {
          null
        }
        updateLiveDataRegistration(7, subtitleLiveData)
        subtitleGetValue = subtitleLiveData?.value
        // Example: "" gives true, so visibility stays 8. "abc" and null both give false, so
        // visibility becomes 0.
        val subtitleEmpty = subtitleGetValue?.isEmpty() ?: false
        if (dirtyFlagsLocal and 0x380L != 0L) {
          dirtyFlagsLocal = if (subtitleEmpty)
          dirtyFlagsLocal or 0x2000L else dirtyFlagsLocal or 0x1000L
        }
        if (!subtitleEmpty) {
          subtitleVisibility = 0
        }
      } else {
        subtitleGetValue = null
        subtitleVisibility = 0
      }
    }
    // View writes come after all values are computed. Each write is guarded by the same mask that
    // computed its value, so views whose inputs did not change are left alone.
    if (dirtyFlagsLocal and 0x301L != 0L) {
      this.firstButton.setVisibility(statusGoneVisibility)
      this.imageView.setVisibility(statusGoneVisibility)
      this.progressIndicator.setVisibility(statusVisibility)
      this.firstText.setVisibility(statusGoneVisibility)
      this.secondText.setVisibility(statusVisibility)
      this.thirdText.setVisibility(statusVisibility)
    }
    if (dirtyFlagsLocal and 0x300L != 0L) {
      // The first button posts dismissEvent, the second posts retryEvent and the third posts
      // reloadEvent. Each is null, and therefore removed, when there is no view model.
      this.firstButton.setOnClickListener(closeClickListener)
      this.secondButton.setOnClickListener(backupClickListener)
      this.thirdButton.setOnClickListener(retryClickListener)
    }
    if (dirtyFlagsLocal and 0x340L != 0L) {
      this.secondButton.setVisibility(backupVisibility)
    }
    if (dirtyFlagsLocal and 0x320L != 0L) {
      this.thirdButton.setVisibility(retryVisibility)
    }
    if (dirtyFlagsLocal and 0x304L != 0L) {
      // Passing through the binding adapter sets the drawable chosen above, or clears the image
      // when it is null.
      ImageViewBindingAdapter.setImageDrawable(this.imageView, viewModelIcon)
    }
    if (dirtyFlagsLocal and 0x302L != 0L) {
      TextViewBindingAdapter.setText(this.firstText, viewModelMessage)
    }
    if (dirtyFlagsLocal and 0x308L != 0L) {
      TextViewBindingAdapter.setText(this.secondText, viewModelTitle)
    }
    if (dirtyFlagsLocal and 0x310L != 0L) {
      TextViewBindingAdapter.setText(this.thirdText, viewModelDetail)
    }
    if (dirtyFlagsLocal and 0x380L != 0L) {
      // Text and visibility are written together, so an empty subtitle is both blanked and hidden.
      TextViewBindingAdapter.setText(this.fourthText, subtitleGetValue)
      this.fourthText.setVisibility(subtitleVisibility)
    }
  }

  class RetryClickListener : View.OnClickListener {
    var viewModel: LibraryStatusViewModel? = null

    override fun onClick(arg0: View) {
      // Fires reloadEvent. The !! throws without a view model, but the listener is only attached
      // when one is set.
      viewModel!!.reloadEvent.setValue(Event(Unit))
    }
  }

  class BackupClickListener : View.OnClickListener {
    var viewModel: LibraryStatusViewModel? = null

    override fun onClick(arg0: View) {
      // Fires retryEvent, even though the listener sits on the second button next to the backup
      // visibility flag.
      viewModel!!.retryEvent.setValue(Event(Unit))
    }
  }

  class CloseClickListener : View.OnClickListener {
    var viewModel: LibraryStatusViewModel? = null

    override fun onClick(arg0: View) {
      // Fires dismissEvent for the first button, which is only visible while status is false.
      viewModel!!.dismissEvent.setValue(Event(Unit))
    }
  }
}
