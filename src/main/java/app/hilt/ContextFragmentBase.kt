/*
 * Shows the app menu as a RecyclerView whose rows come from a string array. Clicking a row opens a
 * sub-screen, a web page, re-login or app exit, chosen by the row text. onCreateView inflates and
 * styles the list, while the adapter and its click listener are rebuilt on every onResume. Between
 * onStart and onStop the fragment is registered on the default EventBus, and three events redraw
 * the first row. A "host" argument opens the settings or notification screen once, when the
 * activity is created.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.adapter.MenuAdapter
import app.events.MaintenanceOpenEvent
import app.events.MenuUpdateEvent
import app.events.NoticeOpenEvent
import org.greenrobot.eventbus.EventBus as EventBusHolder
import org.greenrobot.eventbus.Subscribe
import app.navigation.navigateToLogin
import app.util.DialogFactory
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MenuViewModel
import databinding.FragmentRecyclerMenuBinding
import org.greenrobot.eventbus.ThreadMode
import recycler.DividerDecoration

//メニューフラグメント
open class ContextFragmentBase : HiltBaseFragmentAlpha() {
    companion object {
        val TAG: String = ContextFragmentBase::class.java.simpleName

        /**
         * The instance has no arguments, so onActivityCreated returns early and opens no
         * sub-screen.
         */
        fun newInstance() : ContextFragmentBase {
            return ContextFragmentBase()
        }
    }
    var binding: FragmentRecyclerMenuBinding by autoClearedValue()
        private set
    final override val bundle = Bundle()
    /**
     * Rows are matched by comparing their text with localized strings. Each menu_texts entry must
     * equal one of these strings exactly to do anything; an unmatched text is ignored.
     */
    open fun populateMenu() {
        val context: Context = requireContext()
        val menuTexts = resources.getStringArray(R.array.menu_texts)
        this.menuTexts = listOf(*menuTexts)
        menuAdapter = MenuAdapter(context, this.menuTexts, object : TitleListener {
            override fun onItemClick(itemName: String?) {
                // Returns without acting when the fragment is no longer attached to a context.
                val currentContext = this@ContextFragmentBase.context ?: return
                if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_information))) {
                    addFragment(InformationFragment(), "k0")
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_about_dhits))) {
                    addFragment(AboutFragment(), "a")
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_settings_dhits))) {
                    addFragment(MenuSettingFragment(), MenuSettingFragment.TAG)
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_notification_other))) {
                    addFragment(NotificationOtherFragment(), NotificationOtherFragment.TAG)
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_playlist_backup_and_restore))) {
                    // Usage event 53 is logged only when the application and the screen name are
                    // both present; the backup screen opens either way.
                    val app = dhitsApplication
                    if (app != null) {
                        val logger = app.repository
                        val screenName = screenName
                        if (screenName != null) {
                            logger.logEvent(53, screenName)
                        }
                    }
                    addFragment(PlaylistBackupFragment(), PlaylistBackupFragment.TAG)
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_contract_regarding))) {
                    // The plan is shown on the service's account page.
                    openUrl(this@ContextFragmentBase, DomainUrls.buildWebUrl(currentContext, "url_page_top"))
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_other_account_login))) {
                    // Playback counts as active only if the player is connected, has a current
                    // track and is running. In that case re-login waits for the user to confirm in
                    // a dialog sent with request code 109; otherwise login opens at once.
                    val playerRepository = viewModel.playerUseCase.playerRepository
                    val isPlaying = playerRepository.isConnected() &&
                        playerRepository.getMusic() != null && playerRepository.isRunning()
                    if (isPlaying) {
                        showDialog(
                            DialogFactory.createMessageDialogWithArgs(
                                currentContext,
                                R.string.dialog_title_confirm,
                                R.string.dialog_message_relogin_in_playing,
                                arrayOf(
                                    R.string.button_stop,
                                    R.string.button_cancel
                                ), null
                            ), 109, this@ContextFragmentBase
                        )
                    } else {
                        navigateToLogin()
                    }
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_faq))) {
                    openUrl(this@ContextFragmentBase, DomainUrls.buildWebUrl(currentContext, "url_menu_faq"))
                } else if (TextUtils.equals(itemName, currentContext.getString(R.string.menu_end))) {
                    // A detached fragment gives null here, and nothing happens.
                    val activity = activity as BaseActivity?
                    activity?.finishApplication(true)
                }
            }

        })
        // Replaces the previous adapter, so the rows reflect the current string resources each
        // time the screen resumes.
        binding.toolbarBinding.recyclerView.adapter = menuAdapter
    }

    /**
     * Both are null until the first populateMenu and again after onDestroyView; the event handlers
     * below check for that null.
     */
    var menuTexts: List<String>? = null
    var menuAdapter: MenuAdapter? = null

    final override val screenName: String?
        get() = "メニュー"

    final override val layoutId: Int
        get() = R.layout.fragment_recycler_menu

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: FragmentRecyclerMenuBinding =
            FragmentRecyclerMenuBinding.inflate(inflater, container, false)
        this.binding = binding
        super.onCreateView(inflater, container, savedInstanceState)
        emptyRecyclerView = binding.toolbarBinding.recyclerView
        val recyclerView = binding.toolbarBinding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = false
        val context = recyclerView.context
        val layoutManager = NoMarginLinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Dividers are added once per view creation. Each onCreateView inflates a new
        // RecyclerView, so decorations do not pile up on one list.
        recyclerView.addItemDecoration(DividerDecoration(requireContext()))
        val root = binding.root
        setupToolbar(root)
        return binding.root
    }

    override val toolbarTitle: String?
        get() = getString(R.string.label_page_menu)

    /**
     * Opens a sub-screen requested through the "host" argument; with no arguments, nothing
     * happens.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments
        if (args == null)
            return
        // A missing key yields "none", which matches neither branch.
        val host = args.getString("host", "none")
        if (host == "setting") {
            addFragment(MenuSettingFragment(), MenuSettingFragment.TAG)
        } else if (host == "notificationother") {
            addFragment(NotificationOtherFragment(), NotificationOtherFragment.TAG)
        }
        // Removing the key keeps the sub-screen from opening again when the fragment is re-created
        // with its saved arguments.
        args.remove("host")
    }

    interface TitleListener {
        fun onItemClick(itemName: String?)
    }

    /**
     * Drops references tied to the destroyed view; populateMenu recreates the texts and the
     * adapter on the next resume.
     */
    final override fun onDestroyView() {
        if (null != recyclerView) {
            recyclerView = null
        }
        menuTexts = null
        menuAdapter = null
        super.onDestroyView()
    }

    /**
     * Each of the three subscribers only redraws row 0, on the main thread, and only while
     * registered between onStart and onStop. A null adapter means the menu is not built yet or was
     * torn down, so the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMenuUpdate(event: MenuUpdateEvent?) {
        if (null != menuAdapter) {
            menuAdapter!!.notifyItemChanged(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onNoticeOpen(event: NoticeOpenEvent?) {
        if (null != menuAdapter) {
            menuAdapter!!.notifyItemChanged(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMaintenanceOpen(event: MaintenanceOpenEvent?) {
        if (null != menuAdapter) {
            menuAdapter!!.notifyItemChanged(0)
        }
    }

    final override fun onStart() {
        super.onStart()
        // Must stay paired with the unregister in onStop; EventBus throws if the same object is
        // registered twice.
        EventBusHolder.getDefault().register(this)
        viewModel.playerUseCase.playerRepository.isConnected()
    }

    final override fun onStop() {
        EventBusHolder.getDefault().unregister(this)
        super.onStop()
    }

    final override fun onResume() {
        super.onResume()
        // Rebuilt on each resume, so returning from a sub-screen always yields a fresh adapter.
        populateMenu()
    }
    /**
     * Created lazily on first access by the factory overridden below, which routes creation
     * through Hilt's fragment factory.
     */
    private val viewModel: MenuViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
