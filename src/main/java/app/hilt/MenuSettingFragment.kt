/*
 * A settings screen that shows stored playback, sync and debugging preferences and writes the
 * user's changes back through SettingViewModel and AppPreferences. Row clicks in onClick either
 * open a dialog or flip the matching switch. The flip fires onCheckedChanged, which saves the
 * value and, for most switches, logs an analytics event. Stored values are loaded into the widgets
 * before their checked-change listeners are attached, so that showing them saves nothing. Results
 * from the view model come back through four LiveData observers, and the read-media permission
 * result re-runs the library sync.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker

import androidx.annotation.IdRes
import androidx.fragment.app.viewModels
import analytics.ArgKey

import com.ixvano.android.dhits.R
import databinding.FragmentSettingsBinding as FragmentMenuSettingBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.SettingViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.util.AppPreferences
import app.util.BootScreen
import app.util.CustomAlertDialogBuilder
import app.util.DeviceInfo
import app.util.DialogListener
import app.util.TextHelper

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Implements both click and checked-change listeners itself, so every row and switch shares the
 * two dispatchers below and they branch on the view id.
 */
@AndroidEntryPoint
class MenuSettingFragment : HiltBaseFragmentIota(),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Passed as the screen argument to every analytics call made here.
     */
    override val screenName: String = "メニュー_設定一覧"
    override val layoutId: Int = R.layout.fragment_menu_setting
    override val toolbarTitle: String by lazy { getString(R.string.label_page_menu_setting) }
    /**
     * Scoped to this fragment by viewModels(), so it lives through view re-creation and is dropped
     * only with the fragment.
     */
    val viewModel: SettingViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
    /**
     * Replaced on each onCreateView, and every handler below reads the widgets through it.
     */
    var binding: FragmentMenuSettingBinding by autoClearedValue()

    /**
     * Shows the back button once the hosting activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    /**
     * Wires every row and switch to this fragment, fills the widgets from stored preferences, then
     * starts observing view model results.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is inflated unattached (false), and the return value below hands it to the
        // framework.
        binding = FragmentMenuSettingBinding.inflate(inflater, container, false)
        binding.also {
            it.deleteAccountRow.setOnClickListener(this)
            it.sectionRow4.setOnClickListener(this)
            it.dividerRow.root?.setOnClickListener(this)
            it.sectionRow5.setOnClickListener(this)
            it.sectionRow3.setOnClickListener(this)
            it.sectionRow2.setOnClickListener(this)
            it.sectionRow.setOnClickListener(this)
            it.deleteMyHitsRow.setOnClickListener(this)
            it.deleteProgramRow.setOnClickListener(this)
            it.deletedMyHitsRow.setOnClickListener(this)
            it.wifiDownloadRow.setOnClickListener(this)
            it.wifiPlayRow.setOnClickListener(this)
            it.mailProfileRow.setOnClickListener(this)
            it.wifiDownloadSwitch.setOnCheckedChangeListener(this)
            it.switch5.setOnCheckedChangeListener(this)
            it.radioOption1.setOnClickListener(this)
            it.radioOption3.setOnClickListener(this)
            it.radioOption2.setOnClickListener(this)

            // Quality labels come from the view model, and the two quality dialogs write them
            // again after a save.
            it.textCurrentMyHitsCache.text = viewModel.getSoundQualityTypeName()
            it.textValue1.text = viewModel.getVideoQualityTagName()

            // アプリ起動時の再生レジューム
            val launchResume: Boolean =
                AppPreferences.PreferenceStore.isLaunchResume(requireContext())
            // isChecked is set before the listener is attached, so the stored value is shown
            // without calling onCheckedChanged, saving it again or logging a toggle.
            it.switch2.run {
                isChecked = launchResume
                setOnCheckedChangeListener(this@MenuSettingFragment)
            }

            // プログラム再生時の再生レジューム
            val programResume =
                AppPreferences.PreferenceStore.getBoolean(
                    requireContext(),
                    "program_resume",
                    true
                )
            it.switch4.run {
                isChecked = programResume
                setOnCheckedChangeListener(this@MenuSettingFragment)
            }

            // キャンペーンポップアップ
            val campaignPopup = AppPreferences.PreferenceStore.getBoolean(
                requireContext(),
                "campaign_popup",
                true
            )
            it.wifiPlaySwitch.run {
                isChecked = campaignPopup
                setOnCheckedChangeListener(this@MenuSettingFragment)
            }

            // ポイント欄は非表示
            it.pointRow.visibility = View.GONE

            it.resetAppRow.setOnClickListener(this)
            it.pushRow.setOnClickListener(this)
            it.applicationInfoRow.setOnClickListener(this)

            it.sectionRow1.setOnClickListener(this)
            it.sectionRow6.setOnClickListener(this)
            it.sectionRow7.setOnClickListener(this)
            it.programCacheRow.setOnClickListener(this)
            // デバッグ機能の制御

            it.pushSwitch.setOnCheckedChangeListener(this)
            // Shows the stored development user id, and the development user dialog edits that
            // value.
            val developmentUser =
                AppPreferences.PreferenceStore.getDevelopmentUser(requireContext())
            it.textTitle.text = developmentUser
            it.switch1.setOnCheckedChangeListener(this)
            it.switch6.setOnCheckedChangeListener(this)
            it.switch7.setOnCheckedChangeListener(this)
            it.switch3.setOnCheckedChangeListener(this)
        }

        // All four observers use viewLifecycleOwner, so they stop when the view is destroyed and a
        // re-created view does not get duplicate callbacks; each handler is given this fragment.
        viewModel.sleepTimeResult.observe(viewLifecycleOwner, ActivityUiThreadAction(this))
        viewModel.restartResult.observe(viewLifecycleOwner, FragmentUiPoster(this))
        viewModel.syncResult.observe(viewLifecycleOwner, FragmentUiDelayedPoster(this))
        viewModel.permissionResult.observe(viewLifecycleOwner, UiThreadResultHandler(this))

        // nestedScrollView is given the binding's scroll container for the base fragment to use.
        setupToolbar(binding.root)
        nestedScrollView = binding.scrollContent
        return binding.root
    }

    /**
     * Unregisters the view model's settings callback before the base class tears the view down.
     */
    override fun onDestroyView() {
        viewModel.unregisterSettingsCallback()
        super.onDestroyView()
    }

    /**
     * Refreshes the auto-sync switch, the quick-play switch and the boot-screen radios from the
     * view model each time the screen returns, because these values may have changed while it was
     * away.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().title = this.toolbarTitle
        val isAutoSyncLibrary = viewModel.isAutoSyncLibrary()
        // This listener was attached in onCreateView. It is detached while the stored value is
        // shown, so this assignment does not reach onCheckedChanged, save the value again or log
        // a selection event.
        binding.wifiDownloadSwitch.setOnCheckedChangeListener(null)
        binding.wifiDownloadSwitch.isChecked = isAutoSyncLibrary
        binding.wifiDownloadSwitch.setOnCheckedChangeListener(this)

        val isQuickPlayMode = viewModel.isQuickPlayMode()
        binding.switch5.setOnCheckedChangeListener(null)
        binding.switch5.isChecked = isQuickPlayMode
        binding.switch5.setOnCheckedChangeListener(this)
        // The radio buttons only have click listeners, so setting isChecked here saves nothing and
        // logs nothing; exactly one radio is left checked.
        when (viewModel.getBootScreen()) {
            BootScreen.HOME -> {
                binding.radioOption1.isChecked = true
                binding.radioOption2.isChecked = false
                binding.radioOption3.isChecked = false
            }

            BootScreen.SEARCH -> {
                binding.radioOption3.isChecked = true
                binding.radioOption1.isChecked = false
                binding.radioOption2.isChecked = false
            }

            BootScreen.LIBRARY -> {
                binding.radioOption2.isChecked = true
                binding.radioOption1.isChecked = false
                binding.radioOption3.isChecked = false
            }

            else -> {
                // Any other or null boot screen is shown as Home, matching the default that
                // selectBootScreen starts from.
                binding.radioOption1.isChecked = true
                binding.radioOption2.isChecked = false
                binding.radioOption3.isChecked = false
            }
        }
    }

    /**
     * Asks the view model to connect each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        viewModel.connectWhenServicing()
    }

    /**
     * A row and its own radio or switch often share a branch, so tapping either has the same
     * effect.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Both the row and the radio go through selectBootScreen, which updates all three
            // radios, saves the choice and logs it.
            R.id.layout_boot_screen_home, R.id.radio_boot_screen_home -> {
                selectBootScreen(R.id.radio_boot_screen_home)
            }

            R.id.layout_boot_screen_search, R.id.radio_boot_screen_search -> {
                selectBootScreen(R.id.radio_boot_screen_search)
            }

            R.id.layout_boot_screen_library, R.id.radio_boot_screen_library -> {
                selectBootScreen(R.id.radio_boot_screen_library)
            }

            R.id.layout_sleep_timer -> {
                // スリープタイマー
                replaceFragment(
                    AdapterFragment(), AdapterFragment.TAG
                )
            }

            // Only flips the switch; because its listener is attached, onCheckedChanged then saves
            // the new mode and logs it.
            R.id.layout_quick_play_mode, R.id.switch_quick_play_mode -> {
                binding.switch5.isChecked = binding.switch5.isChecked.not()
            }

            R.id.layout_sound_quality -> {
                // 音声品質
                val tags: Array<String> = viewModel.getSoundQualityTags()
                // A one-element list is given to both the choice listener and the OK handler, so
                // the two share one mutable slot for the selected position; it starts at the
                // stored position.
                val index: ArrayList<Int> = ArrayList()
                val current: Int = viewModel.getSoundPosition()
                index.add(current)
                context?.let {
                    val dialog: Dialog = CustomAlertDialogBuilder(it)
                        .setTitle(R.string.label_sound_quality_selection)
                        .setSingleChoiceItems(
                            tags,
                            current,
                            CheckedItemListener(index)
                        )
                        .setPositiveButton(
                            R.string.button_ok,
                            SoundQualityClickListener(index, this, tags)
                        )
                        .setNegativeButton(R.string.button_cancel, null)
                        .create()
                    // The show listener gets this fragment once the dialog has been built and
                    // before it is displayed.
                    dialog.setOnShowListener(
                        SettingsDialogShowListener(
                            this
                        )
                    )
                    dialog.show()
                }
            }

            R.id.layout_video_quality -> {
                // 動画品質
                val tags: Array<String> = viewModel.getVideoQualityTags()
                // Same shared one-slot list as the sound quality dialog; the OK lambda below reads
                // slot 0 to find the chosen tag.
                val index: MutableList<Int> = ArrayList()
                val current: Int = viewModel.getVideoPosition()
                index.add(current)
                context?.let {
                    val dialog: Dialog = CustomAlertDialogBuilder(it)
                        .setTitle(R.string.label_video_quality_selection)
                        .setSingleChoiceItems(tags, current, CheckedItemListener(index))
                        .setPositiveButton(R.string.button_ok) { _, _ ->
                            // Nothing is saved when no item is checked.
                            if (index.isNotEmpty()) {
                                // The tag is saved by its text, then the row label is read back
                                // from the view model rather than set from the tag directly.
                                viewModel.saveVideoQuality(tags[index[0]])
                                binding.textValue1.text = viewModel.getVideoQualityTagName()
                            }
                        }
                        .setNegativeButton(R.string.button_cancel, null)
                        .create()
                    dialog.setOnShowListener(
                        DialogShowListener(
                            this
                        )
                    )
                    dialog.show()
                }
            }

            R.id.layout_auto_sync_library -> binding.wifiDownloadSwitch.isChecked =
                binding.wifiDownloadSwitch.isChecked.not()

            // Sync runs only if the view model allows it; the permission path in
            // onPermissionResult calls this same method again after a grant.
            R.id.layout_sync_library -> viewModel.syncLibraryIfPermitted()

            // ドーズ除外設定
            R.id.layout_doze -> {
                // Opens the system battery-optimization list; a device without that screen throws
                // ActivityNotFoundException, and a dialog naming the app is shown in its place.
                context?.let {
                    val intent = Intent()
                    try {
                        intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        CustomAlertDialogBuilder(it)
                            .setTitle(R.string.dialog_title_confirm)
                            .setMessage(
                                getString(
                                    R.string.dialog_message_activity_not_found_exception,
                                    getString(R.string.app_name)
                                )
                            )
                            .setCancelable(false)
                            .setPositiveButton(R.string.button_close, DismissDialogListener())
                            .show()
                    }
                }
            }

            // These three rows only flip their switches; saving and logging happen in
            // onCheckedChanged.
            R.id.layout_launch_resume, R.id.switch_launch_resume -> binding.switch2.isChecked =
                binding.switch2.isChecked.not()

            R.id.layout_program_resume, R.id.switch_program_resume -> binding.switch4.isChecked =
                binding.switch4.isChecked.not()

            R.id.layout_campaign_popup, R.id.switch_campaign_popup -> binding.wifiPlaySwitch.isChecked =
                binding.wifiPlaySwitch.isChecked.not()

            R.id.layout_device_id -> {
                // デバイス ID のコピー
                val cm: ClipboardManager =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the stored device identifier as plain text under the clip label
                // "copied_text", then confirms with a toast.
                val clip: ClipData = ClipData.newPlainText(
                    "copied_text",
                    AppPreferences.PreferenceStore.getDeviceIdentifier(requireContext())
                )
                cm.setPrimaryClip(clip)
                showToastMessage(getString(R.string.toast_copy_clipboard))
            }

            R.id.layout_development_user -> {
                context?.let {
                    // The input takes digits only and at most 20 characters; the value entered is
                    // handed to DialogClickListener3 together with this fragment.
                    val editView: TextView = EditText(it).apply {
                        inputType = InputType.TYPE_CLASS_NUMBER
                        filters =
                            arrayOf<InputFilter>(InputFilter.LengthFilter(20))
                        setText(viewModel.getDevelopmentUser())
                    }
                    CustomAlertDialogBuilder(it)
                        .setTitle(R.string.menu_development_user)
                        .setView(editView)
                        .setPositiveButton(
                            R.string.button_ok,
                            DialogClickListener3(0, editView, this)
                        )
                        .setNegativeButton(R.string.button_cancel, NoOpDialogListener())
                        .show()
                }
            }

            R.id.switch_api_log_enable, R.id.layout_api_log_enable -> binding.pushSwitch.isChecked =
                binding.pushSwitch.isChecked.not()

            R.id.layout_read_ahead_limit_disable -> {
                context?.let {
                    val layout: View =
                        LayoutInflater.from(it).inflate(R.layout.dialog_number, null)
                    val picker: NumberPicker = layout.findViewById(R.id.num_picker)
                    // The picker allows 0 to 100 and starts at the stored read-ahead count.
                    picker.maxValue = 100
                    picker.minValue = 0
                    picker.value = viewModel.getMyHitsReadAheadCount()
                    CustomAlertDialogBuilder(it)
                        .setTitle(R.string.menu_myhits_read_ahead_count)
                        .setView(layout)
                        .setPositiveButton(R.string.button_ok) { _, _ ->
                            viewModel.setMyHitsReadAheadCount(picker.value)
                            // The row text is updated from the picker only after the view model
                            // has been given the new count.
                            binding.textDiscSpaceInfo.text = picker.value.toString()
                        }
                        .setNegativeButton(R.string.button_cancel, NoOpDialogListener())
                        .show()
                }
            }

            R.id.layout_develop_my_playlist -> {
                addFragment(
                    MyPlaylistBackupDevelopFragment(), MyPlaylistBackupDevelopFragment.TAG
                )
            }

            R.id.switch_development_user_enable -> binding.switch1.isChecked =
                binding.switch1.isChecked.not()

            R.id.switch_overseas_access_limit -> binding.switch3.isChecked =
                binding.switch3.isChecked.not()

            R.id.switch_virtual_calendar_datetime_enable -> binding.switch6.isChecked =
                binding.switch6.isChecked.not()

            R.id.layout_virtual_calendar_datetime -> {
                context?.let {
                    // A stored value of 0 or less is treated as unset, and the pickers start at
                    // the current time; otherwise they start at the stored virtual time.
                    val datetime: Long = viewModel.getVirtualCalendarDatetime()
                    val nowTime: Long =
                        if (datetime > 0L) datetime else System.currentTimeMillis()
                    val calendar: Calendar = GregorianCalendar()
                    calendar.time = Date(nowTime)
                    val year: Int = calendar.get(Calendar.YEAR)
                    // Calendar.MONTH is zero-based (January is 0), which is the form
                    // DatePicker.init expects, so it is passed on without adjustment.
                    val month: Int = calendar.get(Calendar.MONTH)
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
                    val minute: Int = calendar.get(Calendar.MINUTE)
                    val layout: View = LayoutInflater.from(it)
                        .inflate(R.layout.dialog_datetime, null)
                    val datePicker: DatePicker = layout.findViewById(R.id.date_picker)
                    // A null listener is given, so the date is only read when OK is pressed.
                    datePicker.init(year, month, day, null)
                    val timePicker: TimePicker = layout.findViewById(R.id.time_picker)
                    // A 24-hour picker takes the hour as 0 to 23, matching Calendar.HOUR_OF_DAY;
                    // for example 18:05 gives hour 18 and minute 5.
                    timePicker.setIs24HourView(true)
                    timePicker.hour = hour
                    timePicker.minute = minute
                    // CalendarDateTimeClickListener is given both pickers, the context and this
                    // fragment for the OK press.
                    CustomAlertDialogBuilder(it)
                        .setTitle(R.string.menu_virtual_calendar_datetime)
                        .setView(layout)
                        .setPositiveButton(
                            R.string.button_ok,
                            CalendarDateTimeClickListener(
                                datePicker,
                                timePicker,
                                it,
                                this
                            )
                        )
                        .setNegativeButton(R.string.button_cancel, NoOpDialogListener())
                        .show()
                }
            }

            R.id.switch_virtual_calendar_status_enable -> binding.switch7.isChecked =
                binding.switch7.isChecked.not()

            R.id.layout_virtual_calendar_status -> {
                context?.let {
                    val tags: Array<String> = getResources()
                        .getStringArray(R.array.menu_virtual_calendar_status_spinner)
                    // Same shared one-slot list as the quality dialogs, starting at the stored
                    // status index into the string array of status labels.
                    val index: ArrayList<Int> = ArrayList()
                    val current: Int = viewModel.getVirtualCalendarStatus()
                    index.add(current)
                    CustomAlertDialogBuilder(it)
                        .setTitle(R.string.menu_virtual_calendar_status)
                        .setSingleChoiceItems(
                            tags,
                            current,
                            CheckedItemListener(index)
                        )
                        .setPositiveButton(
                            R.string.button_ok,
                            CalendarStatusClickListener(
                                index,
                                it,
                                this
                            )
                        )
                        .setNegativeButton(R.string.button_cancel, null)
                        .show()
                }
            }
        }
    }

    /**
     * Checks exactly one of the three radios, saves the boot screen and logs the chosen label.
     */
    fun selectBootScreen(@IdRes id: Int) {
        var logLabel = R.string.menu_boot_screen_home
        // With an id outside the three branches, these defaults stay in place, so Home is saved
        // and logged.
        var bootScreen: BootScreen? = BootScreen.HOME
        when (id) {
            R.id.radio_boot_screen_home -> {
                binding.radioOption1.isChecked = true
                binding.radioOption3.isChecked = false
                binding.radioOption2.isChecked = false
                bootScreen = BootScreen.HOME
                logLabel = R.string.menu_boot_screen_home
            }

            R.id.radio_boot_screen_search -> {
                binding.radioOption3.isChecked = true
                binding.radioOption1.isChecked = false
                binding.radioOption2.isChecked = false
                bootScreen = BootScreen.SEARCH
                logLabel = R.string.menu_boot_screen_search
            }

            R.id.radio_boot_screen_library -> {
                binding.radioOption2.isChecked = true
                binding.radioOption1.isChecked = false
                binding.radioOption3.isChecked = false
                bootScreen = BootScreen.LIBRARY
                logLabel = R.string.menu_boot_screen_library
            }

            else -> {}
        }
        // Saved even when the chosen screen equals the stored one, so every tap also produces a
        // log event.
        viewModel.setBootScreen(bootScreen)

        // If the application or its repository is null, no event is sent; the number 30 and the
        // localized label text are passed as given.
        val user = dhitsApplication
        user?.repository?.logOptionalParamEvent(
            30,
            screenName,
            ArgKey.settingValue,
            getString(logLabel)
        )
    }

    /**
     * Runs both for taps on the switches themselves and for the programmatic flips made in
     * onClick.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            R.id.switch_quick_play_mode -> {
                // Writing back the same checked value does not fire this listener again, because
                // CompoundButton only notifies its listener when the state changes.
                binding.switch5.isChecked = isChecked
                viewModel.setQuickPlayMode(isChecked)
                // Each of these logs passes a fixed number, the screen name and "ON" or "OFF",
                // while the two resume switches use logToggleEvent with a label in place of a
                // number.
                dhitsApplication?.repository?.logOptionalParamEvent(
                    32, screenName, ArgKey.settingValue, if (isChecked) "ON" else "OFF"
                )
            }

            R.id.switch_auto_sync_library -> {
                binding.wifiDownloadSwitch.isChecked = isChecked
                viewModel.setAutoSyncLibrary(isChecked)
                dhitsApplication?.repository?.logOptionalParamEvent(
                    34, screenName, ArgKey.settingValue, if (isChecked) "ON" else "OFF"
                )
            }

            R.id.switch_launch_resume -> {
                binding.switch2.isChecked = isChecked
                // The view model method name is used as given.
                viewModel.setLunchResumeEnabled(isChecked)
                dhitsApplication?.repository
                    ?.logToggleEvent(screenName, "アプリ起動時", isChecked)
            }

            R.id.switch_program_resume -> {
                binding.switch4.isChecked = isChecked
                viewModel.setProgramResumeEnabled(isChecked)
                dhitsApplication?.repository
                    ?.logToggleEvent(screenName, "プログラム再生時", isChecked)
            }

            R.id.switch_campaign_popup -> {
                binding.wifiPlaySwitch.isChecked = isChecked
                viewModel.setCampaignPopupResumeEnabled(isChecked)
                dhitsApplication?.repository
                    ?.logOptionalParamEvent(
                        37, screenName, ArgKey.settingValue, if (isChecked) "ON" else "OFF"
                    )
            }

            // The debugging switches from here down save their value but send no analytics event.
            R.id.switch_api_log_enable -> {
                binding.pushSwitch.isChecked = isChecked
                viewModel.setApiLogEnable(isChecked)
            }

            R.id.switch_development_user_enable -> {
                binding.switch1.isChecked = isChecked
                viewModel.setDevelopmentUserEnable(isChecked)
            }

            R.id.switch_overseas_access_limit -> {
                binding.switch3.isChecked = isChecked
                viewModel.setOverseasAccessLimit(isChecked)
            }

            R.id.switch_virtual_calendar_datetime_enable -> {
                binding.switch6.isChecked = isChecked
                viewModel.setVirtualCalendarDatetimeEnabled(isChecked)
                // The first time the virtual date-time is enabled with none stored (0), it is set
                // to now and shown on the row, so the feature never runs with an empty value.
                if (isChecked && viewModel.getVirtualCalendarDatetime() == 0L) {
                    viewModel.setVirtualCalendarDatetimeNow()
                    val time: Long = viewModel.getVirtualCalendarDatetime()
                    binding.textValue2.text = TextHelper.formatOpenDate(time)
                }
            }

            R.id.switch_virtual_calendar_status_enable -> {
                binding.switch7.isChecked = isChecked
                viewModel.setVirtualCalendarStatusEnabled(isChecked)
            }
        }
    }

    /**
     * Asks for the permission to read the device's music (READ_MEDIA_AUDIO from Android 13).
     */
    fun showReadPermissionDialog() {
        // From Android 13 the audio permission READ_MEDIA_AUDIO is requested, and earlier versions
        // request READ_EXTERNAL_STORAGE; onPermissionResult must choose the same way to find the
        // result.
        val permission: String =
            if (DeviceInfo.isAndroid13OrLater()) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
        // If the launcher is null, nothing is requested and no result arrives.
        permissionLauncher?.launch(arrayOf(permission))
    }

    /** Library sync started. */
    fun onNetworkOkDelayed() {
        // Shows the toast saying that the process has started.
        showToastMessage(getString(R.string.toast_message_process_has_been_started))
    }

    /**
     * Shows the completion toast.
     */
    fun onNetworkOk() {
        showToastMessage(getString(R.string.toast_complete))
    }

    /**
     * Handles the permission result: a grant starts the sync, and a denial shows an explanation
     * whose confirm button asks for the permission again.
     */
    override fun onPermissionResult(result: Map<String, Boolean>) {
        val permission: String =
            if (DeviceInfo.isAndroid13OrLater()) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
        // A result without this permission's key, for example from another request, is ignored.
        if (result.containsKey(permission)) {
            if (result[permission] == true) {
                viewModel.syncLibraryIfPermitted()
            } else {
                // Not cancelable (false), so the user must confirm, which asks again, or close,
                // which does nothing.
                DialogListener.showDialog(requireContext(),
                    getString(R.string.permission_name_strage),
                    getString(R.string.permission_name_storage_description),
                    false, object : DialogListener.DialogCallback {
                        // Re-asking calls showReadPermissionDialog, whose result comes back to
                        // this method, so each denial can lead to another prompt.
                        override fun onConfirm() {
                            showReadPermissionDialog()
                        }

                        override fun onClose() {}
                    })
            }
        }
    }

    /**
     * The named companion exposes TAG, which is the simple class name, "MenuSettingFragment".
     */
    companion object Config {
        val TAG: String = MenuSettingFragment::class.java.simpleName

        @JvmField
        val CONFIG: Config = this
    }
}
