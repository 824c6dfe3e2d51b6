/*
 * Shared base for the app's screen fragments: onCreateView inflates layoutId, or a blank View when
 * it is 0, stores it as rootView and swaps a toolbar into toolbar_layout, and onDestroyView drops
 * those view references. Screen views are logged on resume or unhide, but only for top-level
 * fragments with a non-empty screenName. Dialogs go through the hosting BaseActivity when there is
 * one. Button results come back to this class as the default callback, and it routes some request
 * codes to login, date settings or the FAQ. My-hits saving, favorites and follows go through
 * nested API callbacks that parse the JSON response, write it to the database on an AsyncTask and
 * then redraw list rows with RecyclerView.post.
 */
package app.fragment

import analytics.AnalyticsLogger
import android.app.Activity
import android.os.AsyncTask
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.db.MyHitsSync
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.FavoriteClient
import app.http.callbacks.MyHitsClient
import app.http.callbacks.PlayProgramClient
import app.http.callbacks.ResumeRequestCallbackWrapper
import app.util.AppPreferences
import app.ui.ShareHelper
import com.ixvano.android.dhits.activity.VideoPlayerActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import okhttp3.Call
import okhttp3.Response
import player.PlayerClient
import player.ResumeRequestCallback
import java.io.IOException
import analytics.ContractBundle
import analytics.ScreenTracker
import analytics.TrackingPresenter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.navigation.addFragment
import app.navigation.navigateToLogin
import app.navigation.openUrl
import app.util.DialogFactory
import app.util.DomainUrls
import com.google.android.material.appbar.AppBarLayout
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.EmptyRecyclerView
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import org.json.JSONObject

/**
 * 各画面Fragmentの共通基底クラス。
 *
 * layoutIdの画面を生成し、toolbar_layoutがあればtoolbarLayoutIdのツールバーをはめ込む。ダイアログ、
 * エラー表示、画面遷移、画面表示の計測を提供する。
 */
abstract class BaseFragment : Fragment(), CustomDialogFragment.Callback, GeneratedComponentManager<Any> {

    /** 画面のレイアウトID. 0のときは何も生成しない. */
    open val layoutId: Int = 0

    /** toolbar_layoutにはめ込むツールバーのレイアウトID. */
    open val toolbarLayoutId: Int
        get() = R.layout.toolbar_default

    /** ツールバーに表示するタイトル. */
    open val toolbarTitle: String?
        get() = null

    /** 計測用の画面名. nullの画面は計測しない. */
    open val screenName: String?
        get() = null

    /** 画面表示の計測に添える値. */
    open val bundle: Bundle
        get() = createSession().bundle

    /** 生成した画面のルート. */
    var rootView: View? = null

    /** はめ込んだツールバー. */
    var toolbar: View? = null

    /**
     * Looked up by R.id.app_bar in setupToolbar. It is null when the layout has no such view, and
     * onDestroyView clears it.
     */
    var appBarLayout: AppBarLayout? = null
    var emptyRecyclerView: EmptyRecyclerView? = null
    var recyclerView: RecyclerView? = null
    var scrollView: ScrollView? = null
    var nestedScrollView: NestedScrollView? = null

    /**
     * Created lazily on the first generatedComponent() call, then reused for the life of the
     * fragment.
     */
    private var componentManager: FragmentComponentManager? = null

    /** 権限の要求. 結果はonPermissionResultに渡す. */
    val permissionLauncher: ActivityResultLauncher<Array<String>>? =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionResult(it) }

    /** 権限要求の結果. 権限ごとの許可. */
    open fun onPermissionResult(result: Map<String, Boolean>) {
    }

    /**
     * Null when the fragment is detached, or when the application is not a DhitsApplication,
     * because the safe cast gives null.
     */
    val dhitsApplication: DhitsApplication?
        get() = activity?.application as? DhitsApplication

    /**
     * Unlike eventHub, this uses requireContext() and a hard cast, so it throws when the fragment
     * is detached. logScreenView checks eventHub for null before anything reads this.
     */
    val analyticsLogger: AnalyticsLogger
        get() = (requireContext().applicationContext as DhitsApplication).repository

    @JvmName("dhitsApplicationOf")
    fun getDhitsApplication(): DhitsApplication? = dhitsApplication

    /**
     * Same reason as above: the analyticsLogger property's getter would otherwise clash with this
     * method's JVM signature.
     */
    @JvmName("analyticsLoggerOf")
    fun getAnalyticsLogger(): AnalyticsLogger = analyticsLogger

    /** 計測先. 画面がアクティビティから外れているときはnull. */
    val eventHub: AnalyticsLogger?
        get() = dhitsApplication?.repository

    /**
     * Hilt's fragment component manager is built on the first request and cached, so every later
     * call returns the same component.
     */
    override fun generatedComponent(): Any {
        val manager = componentManager ?: FragmentComponentManager(this).also { componentManager = it }
        return manager.generatedComponent()
    }

    /** Hiltの注入処理. 生成クラスで実装する. */
    open fun inject() {
    }

    open fun injectOnce() {
    }

    open fun injectIfNeeded() {
    }

    /**
     * With layoutId 0, an empty View is returned instead of null, so setupRootView still runs. It
     * then finds no toolbar_layout and leaves toolbar as it was.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = if (layoutId != 0) inflater.inflate(layoutId, container, false) else View(inflater.context)
        setupRootView(root)
        return root
    }

    /**
     * 画面のルートを記録し、ツールバーを組み立てる。
     */
    fun setupRootView(root: View) {
        rootView = root
        setupToolbar(root)
    }

    /**
     * rootの中のtoolbar_layoutにツールバーをはめ込み、タイトルとボタンを設定する。
     */
    fun setupToolbar(root: View) {
        // appBarLayout is looked up before the toolbar_layout check, so it is set even on screens
        // that have no toolbar container.
        appBarLayout = root.findViewById(R.id.app_bar)
        val container = root.findViewById<ViewGroup>(R.id.toolbar_layout) ?: return
        // Clearing first means repeated calls do not stack toolbars. When toolbarLayoutId is 0,
        // the container is left empty and toolbar is not reassigned.
        container.removeAllViews()
        if (toolbarLayoutId == 0) {
            return
        }
        val view = LayoutInflater.from(root.context).inflate(toolbarLayoutId, container, false)
        container.addView(view)
        toolbar = view
        // The title is applied only after toolbar is assigned, because setToolbarTitle finds the
        // title view through toolbar.
        setToolbarTitle(toolbarTitle)
        // タイトルのタップで先頭までスクロールする
        view.findViewById<View>(R.id.toolbar_title)?.setOnClickListener(NavClickListener(this, 0))
        // The back button gets its listener up front but starts hidden. setBackButtonVisible(true)
        // is what shows it.
        view.findViewById<View>(R.id.toolbar_back)?.let {
            it.setOnClickListener(ActionClickListener(this, 0))
            it.visibility = View.GONE
        }
    }

    fun getToolbarView(): View? = toolbar

    /**
     * Returns the same inflated toolbar view as getToolbarView, not the toolbar_layout container.
     */
    fun getToolbarLayout(): View? = toolbar

    /**
     * Does nothing before setupToolbar has run, after onDestroyView, or when toolbar_title is not
     * a TextView.
     */
    fun setToolbarTitle(title: String?) {
        (toolbar?.findViewById<View>(R.id.toolbar_title) as? TextView)?.text = title
    }

    /**
     * ツールバーの戻るボタンの表示を切り替える。
     */
    fun setBackButtonVisible(visible: Boolean) {
        toolbar?.findViewById<View>(R.id.toolbar_back)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * ツールバーのタイトルの透明度を設定する。
     */
    open fun setTitleAlpha(alpha: Float) {
        toolbar?.findViewById<View>(R.id.toolbar_title)?.alpha = alpha
    }

    override fun onResume() {
        super.onResume()
        // ページャーの子画面はページャー側で計測する
        if (parentFragment == null && !isHidden) {
            // Together with onHiddenChanged, each show of a top-level screen is logged once: here
            // on resume while visible, there on unhide while resumed.
            logScreenView()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The isResumed check keeps an unhide that happens while paused from logging. The next
        // onResume logs it instead.
        if (!hidden && parentFragment == null && isResumed) {
            logScreenView()
        }
    }

    private fun logScreenView() {
        val name = screenName
        // A null eventHub means no DhitsApplication is reachable, and reading analyticsLogger
        // would then throw. A null or empty screenName turns tracking off for this screen.
        if (eventHub == null || TextUtils.isEmpty(name)) {
            return
        }
        // Captured because, inside the anonymous presenter, the bare names analyticsLogger and
        // bundle would refer to the presenter's own members, which would make the getters call
        // themselves.
        val fragment = this
        ScreenTracker.logScreen(object : TrackingPresenter {
            override val analyticsLogger: AnalyticsLogger
                get() = fragment.analyticsLogger
            // name was checked non-empty above, so the assertion holds when the tracker reads it.
            override val screenName: String
                get() = name!!
            // Read on demand. By default it calls createSession(), which builds a fresh contract
            // bundle on each read.
            override val bundle: Bundle
                get() = fragment.bundle
        })
    }

    /**
     * 契約情報を付けた計測用の値を作る。
     */
    fun createSession(): ContractBundle {
        // Each call creates a new bundle from analyticsLogger, so it throws when the fragment has
        // no context. logServiceContract runs on that bundle before it is returned.
        val session = analyticsLogger.createContractBundle()
        session.logServiceContract()
        return session
    }

    override fun onDestroyView() {
        // The view references are dropped so the fragment does not keep the destroyed view tree
        // alive while it sits on the back stack.
        toolbar = null
        rootView = null
        appBarLayout = null
        super.onDestroyView()
    }

    /**
     * Only a BaseActivity host shows the indicator. Under any other host, or when detached,
     * nothing happens; the same holds for hideProgress.
     */
    fun showProgress() {
        (activity as? BaseActivity)?.showIndicator()
    }

    fun hideProgress() {
        (activity as? BaseActivity)?.hideIndicator()
    }

    fun showToastMessage(message: String?) {
        val activity = activity ?: return
        // Falls back to a short Toast on the application context when the host is not a
        // BaseActivity. Nothing is shown when detached.
        if (activity is BaseActivity) {
            activity.showToast(message)
        } else {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * ダイアログを表示する。ボタンの結果はcallbackにrequestCodeとともに返る。
     */
    @JvmOverloads
    fun showDialog(dialog: CustomDialogFragment?, requestCode: Int, callback: CustomDialogFragment.Callback? = this) {
        // A null dialog is ignored. Under a BaseActivity, the activity shows the dialog. Otherwise
        // the dialog is wired to callback, requestCode and screenName and shown through
        // parentFragmentManager, which needs isAdded. If neither holds, the dialog is silently
        // dropped.
        dialog ?: return
        val activity = activity
        if (activity is BaseActivity) {
            activity.showDialog(dialog, requestCode, callback)
        } else if (isAdded) {
            dialog.setCallback(callback, requestCode, screenName)
            dialog.show(parentFragmentManager, "dialog")
        }
    }

    /**
     * Only a BaseActivity host can dismiss. Under other hosts the dialog stays open.
     */
    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
    }

    /**
     * タイトルとメッセージだけのダイアログを表示する。ボタンの結果は受け取らない。
     */
    fun showMessageDialog(@StringRes title: Int, @StringRes message: Int, buttons: Array<Int>) {
        // Uses requestCode 0, which falls into the else branch of onDialogPositiveButtonClicked,
        // so the button only dismisses.
        showDialog(DialogFactory.createMessageDialog(context, title, message, arrayOf<Int?>(*buttons)), 0)
    }

    /**
     * 通信エラーのダイアログを表示する。負のコードはサーバーの結果コードとして扱う。
     *
     * @param errorCode 11 サーバーエラー、12/13 通信不可、14 証明書エラー
     */
    fun showErrorDialog(errorCode: Int, extras: Bundle?) {
        // Example: -510 goes to showServerError and opens the maintenance page, 13 shows the
        // network dialog, and 11 or any other non-negative code shows the server-error dialog.
        if (errorCode < 0) {
            showServerError(errorCode, extras)
            return
        }
        val title: Int
        val message: Int
        when (errorCode) {
            12, 13 -> {
                title = R.string.dialog_title_network_disabled
                message = R.string.dialog_message_network_disabled
            }
            14 -> {
                title = R.string.dialog_certificate_title
                message = R.string.dialog_certificate_error
            }
            else -> {
                title = R.string.dialog_title_server_error
                message = R.string.dialog_message_server_error
            }
        }
        // requestCode 0, so OK only dismisses.
        showDialog(
            DialogFactory.createMessageDialogWithArgs(context, title, message, arrayOf(R.string.button_ok), extras),
            0
        )
    }

    /**
     * APIの結果コードに応じたダイアログを表示する。メンテナンス、強制更新、海外利用は案内ページへ遷移する。
     */
    fun showServerError(resultCode: Int, extras: Bundle?) {
        val context = context ?: return
        // -510, -511 and -512 open their pages only through a BaseActivity. Under any other host
        // these codes return without showing anything.
        val baseActivity = activity as? BaseActivity
        // These defaults apply to every code not listed below, including unknown negatives: a
        // server-error dialog with one OK button and requestCode 0.
        var requestCode = 0
        var buttons = arrayOf<Int?>(R.string.button_ok)
        var title: Int? = R.string.dialog_title_server_error
        var message = R.string.dialog_message_server_error
        when (resultCode) {
            -512 -> {
                baseActivity?.toWeb(DomainUrls.buildWebUrl(context, "url_err_abroad_notice"))
                return
            }
            -511 -> {
                baseActivity?.toWeb(DomainUrls.buildWebUrl(context, "url_force_update"))
                return
            }
            -510 -> {
                baseActivity?.toWeb(DomainUrls.buildWebUrl(context, "url_menu_maintenance"))
                return
            }
            -110, -710 -> {
                title = R.string.dialog_title_user_permission
                // -110 and -710 show the same login dialog but use request codes 113 and 140.
                // onDialogPositiveButtonClicked sends both to login.
                requestCode = if (resultCode == -110) 113 else 140
                buttons = arrayOf(R.string.button_dhits_login, R.string.button_close)
                message = R.string.dialog_message_login_error
            }
            -111, -711 -> {
                title = R.string.dialog_title_user_permission
                // 114 and 141 have no case in onDialogPositiveButtonClicked, so Close only
                // dismisses unless a subclass overrides it.
                requestCode = if (resultCode == -111) 114 else 141
                buttons = arrayOf(R.string.button_close)
                message = R.string.dialog_message_user_permission
            }
            -112 -> {
                title = null
                requestCode = 115
                buttons = arrayOf(R.string.button_close)
                message = R.string.dialog_message_premium_permission
            }
            -210 -> {
                title = R.string.dialog_title_program_publish_error
                // 111 and 112, like 115, only dismiss on the positive button in this class.
                requestCode = 111
                message = R.string.dialog_message_program_publish_error
            }
            -211 -> {
                title = R.string.dialog_title_none_program_error
                requestCode = 112
                message = R.string.dialog_message_none_program_error
            }
            -310 -> {
                // -310 keeps requestCode 0 and the single OK button.
                title = R.string.dialog_title_other_device_playing
                message = R.string.dialog_message_other_device_playing
            }
        }
        showDialog(DialogFactory.createMessageDialogWithArgs(context, title, message, buttons, extras), requestCode)
    }

    /**
     * APIの応答のresultが0以外のときのエラー表示。
     */
    fun handleResultJson(json: JSONObject) {
        // A missing result counts as 0, so only an explicit non-zero code shows an error. For
        // example, {"result":-110} shows the login dialog.
        val result = json.optInt("result", 0)
        if (result != 0) {
            showServerError(result, null)
        }
    }

    fun showMyHitsError(result: Int) {
        showServerError(result, null)
    }

    /**
     * Uses the context passed in rather than the fragment's own, with requestCode 0.
     */
    fun showMyHitsErrorDialog(context: Context?) {
        showDialog(
            DialogFactory.createMessageDialog(
                context,
                R.string.dialog_title_server_error,
                R.string.dialog_message_server_error,
                arrayOf(R.string.button_ok)
            ),
            0
        )
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        // requireActivity and requireContext throw if the fragment has been detached by the time
        // the button is clicked. Codes without a case here only dismiss.
        when (requestCode) {
            109, 113, 140 -> navigateToLogin()
            116 -> {
                val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                requireActivity().startActivity(intent)
            }
            130 -> openUrl(DomainUrls.buildWebUrl(requireContext(), "url_menu_faq"))
            else -> dismissDialog()
        }
    }

    /**
     * The negative and neutral buttons always dismiss, whatever the requestCode.
     */
    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        dismissDialog()
    }

    override fun onDialogNeutralButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        dismissDialog()
    }

    override fun onDialogDismiss(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
    }

    /**
     * 画面をfragment_containerに重ねて表示する。戻るで元の画面に戻る。
     */
    fun addFragment(fragment: Fragment, tag: String?) {
        (this as Fragment).addFragment(fragment, tag)
    }

    fun showFragment(fragment: Fragment, tag: String?) {
        addFragment(fragment, tag)
    }

    /**
     * ページャーの子画面などからアクティビティのfragment_containerへ画面を重ねる。
     */
    fun addFragmentToActivity(fragment: Fragment, tag: String?) {
        // Unlike addFragment, this returns without adding when the fragment is detached from its
        // activity.
        activity ?: return
        addFragment(fragment, tag)
    }

    /**
     * Behaves exactly like addFragmentToActivity, including doing nothing when detached.
     */
    fun pushFragment(fragment: Fragment, tag: String?) {
        addFragmentToActivity(fragment, tag)
    }

    /**
     * fragment_containerの画面を置き換える。
     */
    fun replaceFragment(fragment: Fragment, tag: String?) {
        // Replaces the container's current screen and records the transaction under tag, so back
        // restores the previous screen. commit() throws if it runs after the activity has saved
        // its state.
        val fm = activity?.supportFragmentManager ?: return
        fm.beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * ライブラリのmyヒッツ一覧へ移る。
     */
    fun goLibrary() {
        (activity as? BaseActivity)?.toLibrary("myhits")
    }

    fun openPopupWeb(url: String?, canClose: Boolean) {
        (activity as? BaseActivity)?.popupWebFragment("", url, null, canClose)
    }

    /** 再生と保存の操作先. */
    val playerManager: PlayerClient?
        get() = context?.let { PlayerClient.getInstance(it) }

    /**
     * 曲がmyヒッツに保存されたときに呼ばれる。派生クラスで一覧の表示を更新する。
     */
    open fun onMusicClicked(music: Music, position: Int) {
    }

    /**
     * 曲をmyヒッツに保存するかを確認する(requestCode 201)。保存は確認後にplayMusicで行う。
     */
    fun confirmSaveMyHits(music: Music, position: Int, programId: Long) {
        // The dialog carries music, position and program_id in its args, so a handler for
        // requestCode 201 can read them back. In this class, 201 falls into the else branch and
        // only dismisses.
        val context = context ?: return
        val args = Bundle()
        args.putParcelable("music", music)
        args.putInt("position", position)
        args.putLong("program_id", programId)
        showDialog(
            DialogFactory.createMessageDialogFromStrings(
                context.getString(R.string.dialog_title_registered_my_hits),
                context.getString(R.string.dialog_message_confirm_my_hits_zero, music.musicTitle),
                arrayOf(context.getString(R.string.button_save_myhits), context.getString(R.string.button_close)),
                args
            ),
            201
        )
    }

    /**
     * 曲をmyヒッツに保存する。保存できるとonMusicClickedが呼ばれ、完了ダイアログ(requestCode 202)が出る。
     */
    fun playMusic(music: Music, position: Int, referer: String?) {
        val context = context ?: return
        showProgress()
        // The single item pairs the trackId with -1L, and -1L is also passed as registerMyHits'
        // second argument. On an error or a failed response, the callback hides progress and shows
        // a dialog.
        val items = arrayListOf<Pair<Any, Any>>(Pair(music.trackId, -1L))
        MyHitsClient(context).registerMyHits(context, -1L, items, referer, MusicSaveCallback(this, context, music, position))
    }

    /**
     * 一覧の曲をまとめてmyヒッツに保存する。結果は曲ごとの保存の成否としてcallbackに返る。
     */
    fun playMusicList(items: List<AdapterItem>, programId: Long, referer: String?, callback: PreservedCallback) {
        val context = context ?: return
        // Items without a Music under "music" are skipped. If none remain, no request is made and
        // the progress indicator never appears.
        val trackIds = items.mapNotNull { (it["music"] as? Music)?.trackId }
        if (trackIds.isEmpty()) {
            return
        }
        showProgress()
        val pairs = ArrayList<Pair<Any, Any>>()
        // Every track is paired with the same programId. For example, tracks 5 and 7 with program
        // 9 give (5,9) and (7,9).
        trackIds.forEach { pairs.add(Pair(it, programId)) }
        MyHitsClient(context).registerMyHits(context, -1L, pairs, referer, MusicListSaveCallback(this, context, trackIds, callback))
    }

    /**
     * 曲を1曲のプレイリストとして再生する。
     */
    fun addToMyHits(music: Music, title: String?) {
        val context = context ?: return
        // Wraps the outline Music in the data Music type and starts a one-item playlist at index
        // 0. A null title becomes an empty string.
        playerManager?.startPlaylist(
            context,
            title ?: "",
            listOf(com.ixvano.android.dhits.data.Music(music)),
            0,
            false,
            false
        )
    }

    /**
     * 番組を再生する。modeはレジューム情報の扱い(0 レジュームから再生, 1 タスクに付ける, 2 使わない)。
     */
    fun playProgram(mode: Int, referer: String?, programId: Long) {
        val context = context ?: return
        val player = playerManager ?: return
        // Turns player failures into dialogs. onTypeChanged goes through showErrorDialog, so
        // negative types still reach showServerError, and onTypeReset goes straight to
        // showServerError. Nothing is requested when detached or when there is no PlayerClient.
        val listener = object : PlayerClient.TypeListener {
            override fun onTypeChanged(type: Int) {
                showErrorDialog(type, null)
            }

            override fun onTypeReset(type: Int) {
                showServerError(type, null)
            }
        }
        PlayProgramClient(context).requestPlayProgram(
            programId,
            referer,
            ResumeRequestCallbackWrapper(ResumeRequestCallback(listener, player, null, programId, context, mode))
        )
    }

    /**
     * ミュージックビデオを再生する。
     */
    fun playVideo(task: VideoPlayingTask) {
        // Nothing starts when the fragment is detached. The task reaches VideoPlayerActivity as
        // the video_playing_task extra.
        val activity = activity ?: return
        val intent = Intent(activity, VideoPlayerActivity::class.java)
        intent.putExtra("video_playing_task", task)
        activity.startActivity(intent)
    }

    /**
     * 再生エラーのダイアログを表示する。
     */
    fun showPlayerError(errorCode: Int) {
        showServerError(errorCode, null)
    }

    /**
     * 一覧の番組(program)またはミュージックビデオ(videoProgram)のお気に入りを切り替える。
     */
    fun toggleFavorite(
        recyclerView: RecyclerView?,
        items: List<AdapterItem>,
        item: AdapterItem,
        position: Int,
        reload: Boolean,
        referer: String?
    ) {
        // No request is made when detached or when recyclerView is null. A program entry wins over
        // a videoProgram entry, and an item with neither is ignored. The current flag decides the
        // direction: items already favorited send false, others send true.
        val context = context ?: return
        val list = recyclerView ?: return
        val client = FavoriteClient(context)
        val program = item["program"] as? Program
        val video = item["videoProgram"] as? VideoProgramInfo
        if (program != null) {
            if (program.isFavorite) {
                val callback = ProgramUnfavoriteCallback(program, this, list, items, item, position, reload)
                client.favoriteProgram(program.programId, false, FavoriteOffCallback(this, context, callback, program.programId))
            } else {
                val callback = ProgramFavoriteCallback(program, this, list, items, item, position)
                client.favoriteProgram(program.programId, true, FavoriteOnProgramCallback(this, context, callback, program.programId))
            }
        } else if (video != null) {
            if (video.isFavorite) {
                val callback = VideoUnfavoriteCallback(video, this, list, items, item, position, reload)
                client.favoriteVideoProgram(video.programVideoId, false, FavoriteOffCallback(this, context, callback, video.programVideoId))
            } else {
                val callback = VideoFavoriteCallback(video, this, list, items, item, position)
                client.favoriteVideoProgram(video.programVideoId, true, FavoriteOnVideoCallback(this, context, callback, video.programVideoId))
            }
        }
    }

    /**
     * 一覧のアーティスト(artist)のフォローを切り替える。
     */
    fun toggleArtistFavorite(recyclerView: RecyclerView?, items: List<AdapterItem>, item: AdapterItem, position: Int) {
        // Items without an Artist under "artist" are ignored. The current follow flag decides
        // whether to unfollow or follow.
        val artist = item["artist"] as? Artist ?: return
        val callback = object : FavoriteCallback {
            override fun onResult(result: Boolean) {
                if (result) {
                    // Only a successful change redraws the row. The redraw is posted so it runs on
                    // the UI thread, and it uses the position captured when the toggle started.
                    recyclerView?.post { recyclerView.adapter?.notifyItemChanged(position) }
                }
            }
        }
        if (artist.isArtistFavorite) {
            removeFavoriteArtist(artist, callback)
        } else {
            addFavoriteArtist(artist, callback)
        }
    }

    /**
     * Both this and removeFavoriteArtist return without a request when detached.
     * ArtistFollowCallback updates the artist's flag only when the result is 0.
     */
    fun addFavoriteArtist(artist: Artist, callback: FavoriteCallback) {
        val context = context ?: return
        FavoriteClient(context).followArtist(artist.artistId, true, ArtistFollowCallback(this, context, artist, true, callback))
    }

    fun removeFavoriteArtist(artist: Artist, callback: FavoriteCallback) {
        val context = context ?: return
        FavoriteClient(context).followArtist(artist.artistId, false, ArtistFollowCallback(this, context, artist, false, callback))
    }

    /**
     * 番組のお気に入りが変わった行を描き直す。reloadのときは一覧全体を描き直す。
     */
    fun updateProgramItem(
        program: Program?,
        recyclerView: RecyclerView,
        items: List<AdapterItem>,
        item: AdapterItem,
        position: Int,
        reload: Boolean
    ) {
        // A null program keeps the item's existing entry, and the row is still redrawn.
        if (program != null) {
            item["program"] = program
        }
        refreshRow(recyclerView, position, reload)
    }

    /**
     * ミュージックビデオのお気に入りが変わった行を描き直す。reloadのときは一覧全体を描き直す。
     */
    fun updateVideoItem(
        info: VideoProgramInfo?,
        recyclerView: RecyclerView,
        items: List<AdapterItem>,
        item: AdapterItem,
        position: Int,
        reload: Boolean
    ) {
        // A null info keeps the item's existing videoProgram entry, and the row is still redrawn.
        if (info != null) {
            item["videoProgram"] = info
        }
        refreshRow(recyclerView, position, reload)
    }

    private fun refreshRow(recyclerView: RecyclerView, position: Int, reload: Boolean) {
        // Posting runs the adapter update on the UI thread, whatever thread calls this. A list
        // with no adapter is skipped.
        recyclerView.post {
            val adapter = recyclerView.adapter ?: return@post
            if (reload) {
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * 曲(1)、番組(2)、ミュージックビデオ(3)、アルバム(4)を共有する。共有先はShareBroadcastReceiverが記録する。
     */
    fun shareContent(type: Int, id: Long, withHashTag: Boolean) {
        val context = context ?: return
        // Example: type 1 with id 42 builds the musicdetail link with trackId=42. Type 2 formats
        // the program_detail_scheme string resource. Every type other than 1, 2 and 3, not only 4,
        // builds an album link.
        val link = when (type) {
            1 -> "dcmselection://musicdetail?trackId=$id"
            2 -> context.getString(R.string.program_detail_scheme, id.toString())
            3 -> "dcmselection://programdetail?programVideoId=$id"
            else -> "dcmselection://albumdetail?albumId=$id"
        }
        if (withHashTag) {
            ShareHelper.shareWithHashTag(this, link, id, type, screenName)
        } else {
            ShareHelper.shareText(this, link, id, type, screenName)
        }
    }

    /**
     * 曲のメニュー(歌詞、アーティスト、共有、試聴)を画面下から出す。
     */
    fun openMusicMenu(music: Music?) {
        music ?: return
        // Types 101 to 103 are always offered. 107 is added only when trialOnetimeUrl is
        // non-empty. The menu appears only under a BaseActivity host.
        val types = arrayListOf(101, 102, 103)
        if (!music.trialOnetimeUrl.isNullOrEmpty()) {
            types.add(107)
        }
        (activity as? BaseActivity)?.showSlideInMenu(music.musicTitle, types, MenuClickListener(music, this))
    }

    interface FavoriteCallback {
        fun onResult(result: Boolean)
    }

    /** まとめて保存した結果を受け取る. 各要素は(trackId, 保存できたか). */
    interface PreservedCallback {
        fun onPreserved(preservedList: List<Pair<Long, Boolean>>)
    }

    /** 保存結果の一覧が読めたときの通知. */
    interface PreserveListener {
        fun onPreserved(preservedList: List<Pair<Long, Boolean>>)
    }

    /**
     * myヒッツ保存の応答(myhits_musicsと同じ形)をDBに反映し、trackIdの曲のMyHitsを探す。
     */
    class MyHitsLoadTask(
        activity: Activity?,
        private val requestType: Int,
        private val json: JSONObject,
        private val trackId: Long
    ) : AsyncTask<Void, Void, MyHits?>() {
        /**
         * Holds only the application context, so the task keeps no reference to the activity. A
         * null activity makes doInBackground return null and onEmpty fire.
         */
        private val context: Context? = activity?.applicationContext
        /**
         * Must be set before execute(). If it is null, the result is dropped silently.
         */
        var callback: LoadListener? = null

        interface LoadListener {
            fun onEmpty()
            fun onLoaded(myHits: MyHits)
        }

        @Deprecated("AsyncTask")
        override fun doInBackground(vararg params: Void?): MyHits? {
            val context = context ?: return null
            val db = MusicDatabase.getInstance(context)
            // The response is written to the database before the lookup, so the track can be found
            // in the rows just saved. An unknown track, or a row without a MyHits under "my_hits",
            // gives null.
            saveMyHits(context, db, json)
            return MyHitsTable.findMyHitByTrackId(db, trackId)?.get("my_hits") as? MyHits
        }

        @Deprecated("AsyncTask")
        override fun onPostExecute(result: MyHits?) {
            if (result != null) {
                callback?.onLoaded(result)
            } else {
                callback?.onEmpty()
            }
        }
    }

    /**
     * まとめて保存した応答をDBに反映し、曲ごとに保存されたかを調べる。
     */
    private class MyHitsPreserveTask(
        context: Context,
        private val json: JSONObject,
        private val trackIds: List<Long>,
        private val listener: PreserveListener
    ) : AsyncTask<Void, Void, List<Pair<Long, Boolean>>>() {
        /**
         * Keeps the application context, so the task holds no reference to the screen while it
         * runs.
         */
        private val context: Context = context.applicationContext

        @Deprecated("AsyncTask")
        override fun doInBackground(vararg params: Void?): List<Pair<Long, Boolean>> {
            val db = MusicDatabase.getInstance(context)
            saveMyHits(context, db, json)
            // Checks each trackId after saving. For example, ids [5, 7] with only 5 stored give
            // [(5,true),(7,false)], in the input order.
            return trackIds.map { Pair(it, MyHitsTable.findMyHitByTrackId(db, it) != null) }
        }

        @Deprecated("AsyncTask")
        override fun onPostExecute(result: List<Pair<Long, Boolean>>) {
            // AsyncTask runs this on the main thread, so the listener may touch views.
            listener.onPreserved(result)
        }
    }

    /** 1曲保存の応答. */
    private class MusicSaveCallback(
        private val fragment: BaseFragment,
        private val context: Context,
        private val music: Music,
        private val position: Int
    ) : ApiResponseCallback() {
        /**
         * On a network failure, the type is ignored: progress is hidden and the generic my-hits
         * error is shown.
         */
        override fun onError(call: Call?, e: IOException?, type: Int) {
            fragment.hideProgress()
            fragment.showMyHitsErrorDialog(context)
        }

        override fun onSuccess(call: Call?, response: Response?, i: Int) {
            // When registeredJson returns null, it has already hidden progress and shown an error.
            // The task is created and executed on the UI thread, as AsyncTask requires. If the
            // fragment has lost its activity, nothing runs.
            val json = registeredJson(fragment, context, response, i) ?: return
            fragment.activity?.runOnUiThread {
                val task = MyHitsLoadTask(fragment.activity, 0, json, music.trackId)
                task.callback = MyHitsRegisterCallback(fragment, context, music, position)
                task.execute()
            }
        }
    }

    /** まとめて保存の応答. */
    private class MusicListSaveCallback(
        private val fragment: BaseFragment,
        private val context: Context,
        private val trackIds: List<Long>,
        private val callback: PreservedCallback
    ) : ApiResponseCallback() {
        override fun onError(call: Call?, e: IOException?, type: Int) {
            fragment.hideProgress()
            fragment.showMyHitsErrorDialog(context)
        }

        override fun onSuccess(call: Call?, response: Response?, i: Int) {
            // Same flow as the single-song save. PreservedListCallback receives the per-track
            // results and passes them on to callback.
            val json = registeredJson(fragment, context, response, i) ?: return
            fragment.activity?.runOnUiThread {
                MyHitsPreserveTask(context, json, trackIds, PreservedListCallback(fragment, context, callback)).execute()
            }
        }
    }

    /** フォローの切り替えの応答. */
    private class ArtistFollowCallback(
        private val fragment: BaseFragment,
        private val context: Context,
        private val artist: Artist,
        private val follow: Boolean,
        private val callback: FavoriteCallback
    ) : ApiResponseCallback() {
        override fun onError(call: Call?, e: IOException?, type: Int) {
            // On failure, the toast comes first, then the caller gets false, then an error dialog
            // is shown for the network type.
            fragment.showToastMessage(context.getString(if (follow) R.string.toast_favorite_on_fail else R.string.toast_favorite_off_fail))
            callback.onResult(false)
            fragment.showErrorDialog(type, null)
        }

        override fun onSuccess(call: Call?, response: Response?, i: Int) {
            // An unreadable or non-JSON body gives null. Here a missing result counts as -1,
            // unlike handleResultJson's default of 0, so it is treated as a failure.
            val json = try {
                response?.body?.string()?.let { JSONObject(it) }
            } catch (e: Exception) {
                null
            }
            if (json == null || json.optInt("result", -1) != 0) {
                callback.onResult(false)
                // A non-zero result goes to handleResultJson, which shows the dialog for that
                // code. A null json shows no dialog.
                json?.let { fragment.handleResultJson(it) }
                return
            }
            // The local flag changes only after the server returns result 0, so a failed request
            // leaves artistFavoriteFlag unchanged.
            artist.artistFavoriteFlag = if (follow) 1 else 0
            fragment.showToastMessage(context.getString(if (follow) R.string.toast_favorite_on else R.string.toast_favorite_off))
            callback.onResult(true)
        }
    }

    companion object {
        /**
         * Lets Java callers reach the navigation extension. A null url does nothing. A null
         * fragment is passed on to the extension as it is.
         */
        @JvmStatic
        fun openUrl(fragment: Fragment?, url: String?) {
            if (url != null) {
                fragment.openUrl(url)
            }
        }

        /**
         * 保存の応答を読む。失敗やresultが0以外のときはエラーを表示してnullを返す。
         */
        private fun registeredJson(fragment: BaseFragment, context: Context, response: Response?, status: Int): JSONObject? {
            val json = try {
                // Only status 1 or 101 has its body parsed, and reading it consumes the body. Any
                // other status, a missing body or invalid JSON leads to the generic error dialog.
                if (status == 1 || status == 101) response?.body?.string()?.let { JSONObject(it) } else null
            } catch (e: Exception) {
                null
            }
            if (json == null) {
                fragment.hideProgress()
                fragment.showMyHitsErrorDialog(context)
                return null
            }
            // A missing result counts as success. For example, {"result":-111} hides progress and
            // shows the permission dialog through showServerError.
            val result = json.optInt("result", 0)
            if (result != 0) {
                fragment.hideProgress()
                fragment.showMyHitsError(result)
                return null
            }
            return json
        }

        private fun saveMyHits(context: Context, db: MusicDatabase, json: JSONObject) {
            // Runs on the AsyncTask's background thread. The list is applied before the info
            // upsert, and both are keyed by the logged-in user id.
            val userId = AppPreferences.getLoginUserId(context)
            val sync = MyHitsSync(context)
            sync.applyMyHitsList(userId, db, json)
            sync.upsertMyHitsInfo(userId, db, json)
        }
    }
}
