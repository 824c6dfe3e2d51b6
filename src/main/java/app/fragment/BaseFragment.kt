package app.fragment

import analytics.AnalyticsLogger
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
abstract class BaseFragment : Fragment(), CustomDialogFragment.Callback2, GeneratedComponentManager<Any> {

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

    var appBarLayout: AppBarLayout? = null
    var emptyRecyclerView: EmptyRecyclerView? = null
    var recyclerView: RecyclerView? = null
    var scrollView: ScrollView? = null
    var nestedScrollView: NestedScrollView? = null

    private var componentManager: FragmentComponentManager? = null

    val dhitsApplication: DhitsApplication?
        get() = activity?.application as? DhitsApplication

    val analyticsLogger: AnalyticsLogger
        get() = (requireContext().applicationContext as DhitsApplication).repository

    /** 計測先. 画面がアクティビティから外れているときはnull. */
    val eventHub: AnalyticsLogger?
        get() = dhitsApplication?.repository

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
        appBarLayout = root.findViewById(R.id.app_bar)
        val container = root.findViewById<ViewGroup>(R.id.toolbar_layout) ?: return
        container.removeAllViews()
        if (toolbarLayoutId == 0) {
            return
        }
        val view = LayoutInflater.from(root.context).inflate(toolbarLayoutId, container, false)
        container.addView(view)
        toolbar = view
        setToolbarTitle(toolbarTitle)
        // タイトルのタップで先頭までスクロールする
        view.findViewById<View>(R.id.toolbar_title)?.setOnClickListener(NavClickListener(this, 0))
        view.findViewById<View>(R.id.toolbar_back)?.let {
            it.setOnClickListener(ActionClickListener(this, 0))
            it.visibility = View.GONE
        }
    }

    fun getToolbarView(): View? = toolbar

    fun getToolbarLayout(): View? = toolbar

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
            logScreenView()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && parentFragment == null && isResumed) {
            logScreenView()
        }
    }

    private fun logScreenView() {
        val name = screenName
        if (eventHub == null || TextUtils.isEmpty(name)) {
            return
        }
        val fragment = this
        ScreenTracker.logScreen(object : TrackingPresenter {
            override val analyticsLogger: AnalyticsLogger
                get() = fragment.analyticsLogger
            override val screenName: String
                get() = name!!
            override val bundle: Bundle
                get() = fragment.bundle
        })
    }

    /**
     * 契約情報を付けた計測用の値を作る。
     */
    fun createSession(): ContractBundle {
        val session = analyticsLogger.createContractBundle()
        session.logServiceContract()
        return session
    }

    override fun onDestroyView() {
        toolbar = null
        rootView = null
        appBarLayout = null
        super.onDestroyView()
    }

    fun showProgress() {
        (activity as? BaseActivity)?.showIndicator()
    }

    fun hideProgress() {
        (activity as? BaseActivity)?.hideIndicator()
    }

    fun showToastMessage(message: String?) {
        val activity = activity ?: return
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
    fun showDialog(dialog: CustomDialogFragment?, requestCode: Int, callback: CustomDialogFragment.Callback2? = this) {
        dialog ?: return
        val activity = activity
        if (activity is BaseActivity) {
            activity.showDialog(dialog, requestCode, callback)
        } else if (isAdded) {
            dialog.setCallback(callback, requestCode, screenName)
            dialog.show(parentFragmentManager, "dialog")
        }
    }

    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
    }

    /**
     * 通信エラーのダイアログを表示する。負のコードはサーバーの結果コードとして扱う。
     *
     * @param errorCode 11 サーバーエラー、12/13 通信不可、14 証明書エラー
     */
    fun showErrorDialog(errorCode: Int, extras: Bundle?) {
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
        val baseActivity = activity as? BaseActivity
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
                requestCode = if (resultCode == -110) 113 else 140
                buttons = arrayOf(R.string.button_dhits_login, R.string.button_close)
                message = R.string.dialog_message_login_error
            }
            -111, -711 -> {
                title = R.string.dialog_title_user_permission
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
                requestCode = 111
                message = R.string.dialog_message_program_publish_error
            }
            -211 -> {
                title = R.string.dialog_title_none_program_error
                requestCode = 112
                message = R.string.dialog_message_none_program_error
            }
            -310 -> {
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
        val result = json.optInt("result", 0)
        if (result != 0) {
            showServerError(result, null)
        }
    }

    fun showMyHitsError(result: Int) {
        showServerError(result, null)
    }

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
        val activity = activity ?: return
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        (activity as? BaseActivity)?.getActiveFragment()?.let { transaction.hide(it) }
        transaction.add(R.id.fragment_container, fragment, tag)
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    fun pushFragment(fragment: Fragment, tag: String?) {
        addFragmentToActivity(fragment, tag)
    }

    /**
     * fragment_containerの画面を置き換える。
     */
    fun replaceFragment(fragment: Fragment, tag: String?) {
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

    interface FavoriteCallback {
        fun onResult(result: Boolean)
    }

    companion object {
        @JvmStatic
        fun openUrl(fragment: Fragment?, url: String?) {
            if (url != null) {
                fragment.openUrl(url)
            }
        }
    }
}
