/*
 * Builds the menu screen for push, Wi-Fi-only, program cache and data-management settings. Every
 * row tap goes through onClick and every switch change goes through onCheckedChanged. onCreateView
 * inflates the binding and sets each switch from stored values before attaching listeners. It also
 * observes the view model's cache-size and message LiveData. A row that wraps a switch only flips
 * that switch, which fires onCheckedChanged, so both paths end in the same view model setter and
 * analytics event. Other rows open URLs, push sub-fragments, or show confirmation dialogs whose
 * answers are handled by separate listener objects.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.viewModels
import analytics.ArgKey
import app.util.AppPreferences
import app.util.CustomAlertDialogBuilder
import app.util.DialogFactory.createMessageDialogWithArgs
import app.util.DomainUrls.buildWebUrl
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.fcm.PushRegistrar
import com.ixvano.android.dhits.ui.autoCleared
import com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel
import databinding.FragmentMenuNotificationOtherBinding

/**
 * [NotificationOtherFragment] class
 *
 * メニュー | 通知・キャッシュ・その他一覧
 */
class NotificationOtherFragment : HiltBaseFragmentTheta(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Created empty for each fragment instance, and nothing in this class writes to it.
     */
    override val bundle: Bundle = Bundle()

    /**
     * Created on first access through the factory overridden just below.
     */
    val viewModel by viewModels<NotificationOtherViewModel>()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Assigned in onCreateView; every handler below reads it, so they all rely on the view having
     * been created.
     */
    var binding: FragmentMenuNotificationOtherBinding by autoCleared()

    /**
     * Lazy, so the string is resolved on first read, which needs the fragment attached to a
     * context.
     */
    override val toolbarTitle: String by lazy {
        getString(R.string.label_page_menu_notification_other)
    }

    override val layoutId: Int
        get() = R.layout.fragment_menu_notification_other

    override fun onClick(view: View) {

        // Clicks are ignored while the fragment has no context.
        val context = context ?: return
        val title = screenName

        when (view.id) {
            // Flips the switch instead of calling the view model directly; the switch's listener
            // then runs onCheckedChanged, so a row tap and a switch tap share one path.
            R.id.layout_push -> binding.autoPlaySwitch.isChecked = !binding.autoPlaySwitch.isChecked
            // This row and the next open a page only for a logged-in user; otherwise they show a
            // server error with a fixed code.
            R.id.layout_mail_profile -> if (viewModel.isLoggedIn) openUrl(this, buildWebUrl(context, "url_menu_profile")) else showServerError(-110, null)
            // The develop flag picks which of the two point URLs is opened.
            R.id.layout_point -> if (viewModel.isLoggedIn) openUrl(this, getString(if (viewModel.isDevelop) R.string.url_menu_point_dev else R.string.url_menu_point)) else showServerError(-110, null)
            R.id.layout_program_cache_setting -> {
                val items = viewModel.getProgramCacheSizeItems()
                val index = viewModel.getProgramCacheSizeIndex()
                // A one-element mutable list that starts at the current index and is shared by the
                // list listener and the OK listener, so both see the same holder.
                val temp = arrayListOf(index)
                this.context?.let { dialogContext ->
                    CustomAlertDialogBuilder(dialogContext).setTitle(R.string.menu_program_cache_size_setting)
                        .setSingleChoiceItems(items, index, CheckedItemListener(temp))
                        // Stores the size at the last tapped position and shows it.
                        .setPositiveButton(R.string.button_ok, CacheSizeSelectListener(this, temp))
                        .setNegativeButton(R.string.button_cancel, null).show()
                }
                // Logged when the dialog is requested, whether or not the user then confirms.
                dhitsApplication?.repository?.logScreenViewWithContract("メニュー_通知・キャッシュ・その他一覧_プログラムキャッシュ容量設定")
            }
            // Like the push row, this row and the next only flip a switch and let onCheckedChanged
            // do the work.
            R.id.layout_wifi_only_download -> binding.downloadSwitch.isChecked = !binding.downloadSwitch.isChecked
            R.id.layout_wifi_only_play_video -> binding.notifySwitch.isChecked = !binding.notifySwitch.isChecked
            R.id.layout_delete_program -> {
                val dialog = createMessageDialogWithArgs(this.context, R.string.dialog_title_delete_radio_contents, R.string.dialog_message_delete_radio_contents, arrayOf(R.string.button_yes, R.string.button_no), null)
                // The dialog's answer is handled by NotificationOtherDialogListener, not here.
                showDialog(dialog, 0, NotificationOtherDialogListener(this))
            }
            R.id.layout_delete_my_hits -> showFragment(InformationListFragment(), InformationListFragment.TAG)
            R.id.layout_deleted_my_hits -> showFragment(DeletedMyHitsFragment(), DeletedMyHitsFragment::class.java.simpleName)
            R.id.layout_application_information -> showFragment(ApplicationInformationFragment(), ApplicationInformationFragment.TAG)
            R.id.layout_reset_application -> {
                this.context?.let { dialogContext ->
                    val dialog = createMessageDialogWithArgs(dialogContext, R.string.dialog_title_application_reset, R.string.dialog_message_application_reset, arrayOf(R.string.button_yes, R.string.button_no), null)
                    // The reset confirmation is handled by AppDataResetDialogListener, and this
                    // branch shows no result itself.
                    showDialog(dialog, 0, AppDataResetDialogListener(this))
                }
            }
            R.id.layout_d_account_delete -> {
                // The event is logged before the page opens and is skipped when there is no
                // repository or screen name.
                dhitsApplication?.repository?.let { logger ->
                    if (title != null) logger.logEvent(75, title)
                }
                openUrl(this, buildWebUrl(context, "url_menu_d_account_delete"))
            }
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val title = screenName
        // Only the analytics label depends on this; for example, checking the download switch
        // sends true to setWiFiOnlyDownload and logs event 40 with ON.
        val value = if (isChecked) "ON" else "OFF"
        when (compoundButton.id) {
            R.id.switch_push -> {
                // Reads the switch itself, which holds the same state as isChecked by the time
                // this listener runs.
                viewModel.togglePushSetting(binding.autoPlaySwitch.isChecked)
                dhitsApplication?.repository?.let { logger ->
                    if (title != null) logger.logOptionalParamEvent(38, title, ArgKey.settingValue, value)
                }
            }
            R.id.switch_wifi_only_download -> {
                viewModel.setWiFiOnlyDownload(binding.downloadSwitch.isChecked)
                dhitsApplication?.repository?.let { logger ->
                    if (title != null) logger.logOptionalParamEvent(40, title, ArgKey.settingValue, value)
                }
            }
            R.id.switch_wifi_only_play_video -> {
                viewModel.setWiFiOnlyPlayVideo(binding.notifySwitch.isChecked)
                dhitsApplication?.repository?.let { logger ->
                    if (title != null) logger.logOptionalParamEvent(41, title, ArgKey.settingValue, value)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base result is discarded, and this fragment returns its own inflated binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentMenuNotificationOtherBinding.inflate(inflater, container, false)

        // All rows share this fragment as their listener, and onClick tells them apart by view id.
        binding.settingRow9.setOnClickListener(this)
        binding.settingRow6.setOnClickListener(this)
        binding.settingRow7.setOnClickListener(this)
        binding.settingRow1.setOnClickListener(this)
        binding.settingRow8.setOnClickListener(this)
        binding.settingRow11.setOnClickListener(this)
        binding.settingRow12.setOnClickListener(this)
        binding.settingRow4.setOnClickListener(this)
        binding.settingRow3.setOnClickListener(this)
        binding.settingRow5.setOnClickListener(this)
        binding.settingRow10.setOnClickListener(this)
        // Shown only while the user is logged in
        binding.settingRow2.apply {
            setOnClickListener(this@NotificationOtherFragment)
            if (viewModel.isLoggedIn.not()) visibility = View.GONE
        }
        // Hands the scroll view to the base class.
        nestedScrollView = binding.scrollView
        // The state is set before the listener is attached, so this initial value does not trigger
        // onCheckedChanged or an analytics event.
        binding.autoPlaySwitch.isChecked = PushRegistrar.getInstance(requireContext()).isEnabled
        binding.autoPlaySwitch.setOnCheckedChangeListener(this)
        // Shows the label of the stored program cache size when the view is built.
        binding.footerText.setText(AppPreferences.PreferenceStore.getProgramCacheSize(requireContext()).label)
        binding.labelText.setText(getString(R.string.menu_program_cache_size_info, viewModel.getCacheSizeText()))
        binding.downloadSwitch.apply {
            isChecked = viewModel.isWifiOnlyDownload
            setOnCheckedChangeListener(this@NotificationOtherFragment)
        }
        binding.notifySwitch.apply {
            isChecked = viewModel.isWifiOnlyPlayVideo
            setOnCheckedChangeListener(this@NotificationOtherFragment)
        }
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed and never
        // touch a stale binding.
        // What the downloaded programs and My Hits songs take.
        viewModel.cacheSizeLive.observe(viewLifecycleOwner) { value -> binding.valueText.setText(value) }
        // Messages from the view model go to SubtitleTextUpdater, which is given this fragment.
        viewModel.messageLive.observe(viewLifecycleOwner, SubtitleTextUpdater(this))
        // Started only after both observers are registered on this view.
        viewModel.loadMyHitsCacheSize()
        setupToolbar(binding.root)
        return binding.root
    }

    /**
     * Read as the title by both the click and switch handlers for their analytics events.
     */
    override val screenName: String? = "メニュー_通知・キャッシュ・その他一覧"

    companion object {
        /**
         * The simple class name, fixed for this class.
         */
        val TAG: String = NotificationOtherFragment::class.java.simpleName
    }
}
