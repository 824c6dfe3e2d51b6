/*
 * Menu screen with three actions, bound through its layout to an EventChannelViewModel: open the
 * server backup screen, open the backup list, or open a web page. Each action arrives as LiveData
 * observed through observeOnce with the view lifecycle. A non-null value that passes the click
 * throttle logs a numbered event under the screen name before navigating. The binding is
 * auto-cleared and recreated in each onCreateView.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.coroutines.observeOnce
import app.util.DisplayUtils
import app.util.DomainUrls
import app.viewmodel.EventChannelViewModel
import com.ixvano.android.dhits.R
import databinding.FragmentMenuPlaylistBackupBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import app.fragment.BaseFragment

class PlaylistBackupFragment : BaseFragment()
{
  companion object
  {
    @JvmField
    val TAG = PlaylistBackupFragment::class.java.simpleName
  }

  /**
   * One instance is held so that bundle returns the same Bundle on every access.
   */
  private val screenBundle = Bundle()

  /** {@inheritDoc} */
  override val bundle: Bundle get() = screenBundle

  /** {@inheritDoc} */
  override val screenName: String? get() = "メニュー_プレイリストバックアップ復元"

  /** {@inheritDoc} */
  override val layoutId: Int get() = R.layout.fragment_menu_playlist_backup

  /** ツールバータイトル（初回参照時に取得する） */
  override val toolbarTitle: String by lazy { resources.getString(R.string.menu_playlist_backup_and_restore) }

  /** 画面データバインディングクラス */
  var binding: FragmentMenuPlaylistBackupBinding by autoClearedValue()
    private set

  /**
   * {@inheritDoc}
   */
  override fun onActivityCreated(savedInstanceState: Bundle?)
  {
    super.onActivityCreated(savedInstanceState)
    // 戻るボタンを表示する
    setBackButtonVisible(true)
  }

  /** 画面ViewModelクラス */
  private val viewModel: EventChannelViewModel by viewModels()

  /** {@inheritDoc} */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
  {
    super.onCreateView(inflater, container, savedInstanceState)
    // Passing false for attachToParent leaves attaching the root view to the fragment machinery.
    binding = FragmentMenuPlaylistBackupBinding.inflate(inflater, container, false)

    // Each observer ignores null values and taps rejected by DisplayUtils.allowClick, so nothing
    // is logged or opened for them.
    viewModel.getFirstEventData().observeOnce(viewLifecycleOwner) {
      it?.let {
        if (DisplayUtils.allowClick())
        {
          // 画面遷移ログを送信する
          dhitsApplication?.let { application ->
            val repository = application.repository
            // Event ids 54, 55 and 56 belong to the first, second and third action; screenName
            // here always returns a literal, so the null branch is not taken.
            screenName?.let { name -> repository.logEvent(54, name) }
          }
          addFragment(
            MyPlaylistServerBackupFragment(), 
            MyPlaylistServerBackupFragment.TAG
          )
        }
      }
    }

    viewModel.getSecondEventData().observeOnce(viewLifecycleOwner) {
      it?.let {
        if (DisplayUtils.allowClick())
        {
          // 画面遷移ログを送信する
          dhitsApplication?.let { application ->
            val repository = application.repository
            screenName?.let { name -> repository.logEvent(55, name) }
          }
          addFragment(
            BackupListFragment(), 
            BackupListFragment.TAG
          )
        }
      }
    }

    viewModel.getThirdEventData().observeOnce(viewLifecycleOwner) {
      it?.let {
        if (DisplayUtils.allowClick())
        {
          dhitsApplication?.let { application ->
            val repository = application.repository
            screenName?.let { name -> repository.logEvent(56, name) }
          }
          openPopupWeb(
            DomainUrls.buildWebUrl(
              requireContext(),
              "url_menu_myplaylist"
            ),
            false
          )
        }
      }
    }

    // レイアウトのバインドを行う
    binding.item = viewModel
    // Lets the layout's bound LiveData values update the views while the view lifecycle is active.
    binding.lifecycleOwner = viewLifecycleOwner
    setupToolbar(binding.root)
    return binding.root
  }
}
