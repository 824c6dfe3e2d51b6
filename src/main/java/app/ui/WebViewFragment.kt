/*
 * Hosts a WebView that loads the URL passed in the fragment arguments and decides how each later
 * navigation is handled. Allowed http(s) links are reloaded in place with custom headers and
 * logged. Selection-scheme URIs go to login or deep-link handling, and any other URI goes to an
 * external activity. After a page finishes, an error panel and toolbar reflect the mHasError flag:
 * shouldLoadUrl clears it and the error callbacks set it. A session cookie read on a result page
 * is saved before the screen closes itself. onCreateView must run before any client callback,
 * because it assigns mWebView and wires the clients.
 */
package app.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import androidx.annotation.RequiresApi
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.navigation.handleDeepLink
import app.navigation.navigateToLogin
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.DomainUrls
import app.util.NetworkUtils
import analytics.AnalyticsLogger
import analytics.ArgKey
import analytics.TrackingPresenter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.ui.viewmodel.WebViewModel
import java.io.BufferedInputStream
import java.io.IOException
import java.util.Locale

/**
 * Is its own swipe-to-refresh listener, so pulling down the page calls onRefresh on this fragment.
 */
open class WebViewFragment : HiltFragmentBaseF(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mWebView: WebView

    // エラーが発生しているかどうか
    private var mHasError = false

    /**
     * Shares mHasError, mSwipeRefresh and mHandler with the outer fragment, and drives the error
     * panel and toolbar title through it.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {

        /**
         * URLの読み込み開始
         *
         * @param view WebView
         * @param url  URL
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The point-menu URL loads without cache; every other URL uses the default cache mode.
            if (view != null) {
                val webSettings = view?.settings
                if (requireContext().getString(R.string.url_menu_point) == url) {
                    webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
                } else {
                    webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
                }
            }

            // 読み込み中はインジケータを表示する
            val swipeRefresh = mSwipeRefresh
            // The indicator is switched on only when it is not already spinning, and the change is
            // posted to the layout's message queue instead of being set inside the callback.
            if (null != swipeRefresh) {
                if (!swipeRefresh.isRefreshing) {
                    swipeRefresh.post { swipeRefresh.isRefreshing = true }
                }
            }
        }

        /**
         * リソースの読み込み開始前
         *
         * @param view WebView
         * @param url  URL
         * @return リクエスト時に実行
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            // 空のfaviconを返すことによりfaviconのリクエストを止める
            if (url?.lowercase(Locale.getDefault())?.contains("/favicon.ico") == true) {
                // Any URL whose lowercase form contains "/favicon.ico" is answered from the
                // bundled asset, labelled image/png. If the asset cannot be opened, null lets the
                // WebView fetch the request as usual.
                return try {
                    val iconResources = view?.context?.assets?.open("dummy_favicon.ico")
                    WebResourceResponse("image/png", null, BufferedInputStream(iconResources))
                } catch (e: IOException) {
                    null
                }
            }
            return null
        }

        /**
         * リソースの読み込み開始前
         *
         * @param view WebView
         * @param request WebResourceRequest
         * @return リクエスト時に実行
         */
        @SuppressLint("NewApi")
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // Only subresource requests are checked, so a main-frame navigation to a favicon URL
            // loads normally. The path excludes the query, so "/x/favicon.ico?v=2" still matches
            // because the path ends with "/favicon.ico".
            if (request != null && !request.isForMainFrame) {
                val url = request.url.path
                // 空のfaviconを返すことによりfaviconのリクエストを止める
                if (url?.endsWith("/favicon.ico") == true) {
                    return try {
                        val iconResources = view?.context?.assets?.open("dummy_favicon.ico")
                        WebResourceResponse("image/png", null, BufferedInputStream(iconResources))
                    } catch (e: IOException) {
                        null
                    }
                }
            }
            return null
        }

        /**
         * URLの読み込み完了
         *
         * @param view WebView
         * @param url  URL
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mSwipeRefresh?.let { swipeRefresh -> swipeRefresh.post { swipeRefresh.isRefreshing = false } }
            webView.requestFocus(View.FOCUS_DOWN)
            // mHasError was reset by shouldLoadUrl and set again by onReceivedError during this
            // load, so a clean load hides the panel and a failed one keeps it shown.
            updateErrorPanel(mHasError)
            if (appBarLayout != null) {
                appBarLayout!!.setExpanded(true)
            }
            // Posted to the main looper, so the focus lookup runs after this callback has
            // returned; if onDestroy has cleared mHandler, nothing is posted.
            mHandler?.post(SetFocusRunnable())
            // エラーがなくタイトルが指定されていなければページのタイトルを表示する
            if (!mHasError && TextUtils.isEmpty(mTitle)) {
                setToolbarTitle(view?.title)
            }

            // value of session cookie
            var cookieSession: String? = null
            // The cookie handling needs an attached context; a detached fragment skips it.
            val context = context ?: return
            // Only pages whose URL begins with the realm-result URL are checked for a session
            // cookie.
            if (url != null && url.startsWith(DomainUrls.apiUrl(context, "url_page_realm_result"))) {
                // get cookie
                val cookies = CookieManager.getInstance().getCookie(DomainUrls.apiUrl(context, "url_page_top"))
                // parse session cookie
                if (cookies != null && !TextUtils.isEmpty(cookies)) {
                    // Example: with the cookie string "a=1; S=abc", where S equals the
                    // cookie_session string, the items are "a=1" and " S=abc". After trimming and
                    // splitting on "=", the second pair matches and cookieSession becomes "abc".
                    val items = cookies.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    cookieSession = ""
                    for (item in items) {
                        // A value that itself contains "=", such as "S=a=b", splits into three
                        // parts and is skipped. If the name appears twice, the last matching pair
                        // wins.
                        val keyValue = item.trim { it <= ' ' }.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (keyValue.size == 2 && TextUtils.equals(getString(R.string.cookie_session), keyValue[0])) {
                            cookieSession = keyValue[1]
                        }
                    }
                }
                // save session cookie
                if (cookieSession != null) {
                    if (!TextUtils.isEmpty(cookieSession)) {
                        val lw = cookieSession.lowercase(Locale.getDefault()) // lowercase
                        // Any value containing "null" in any letter case, such as "NULL" or
                        // "abcnull", is not stored, and the result is not set to OK.
                        val hasNull = lw.contains("null")
                        if (!hasNull) {
                            AppPreferences.putString(context, "session_key", cookieSession)
                            activity?.setResult(Activity.RESULT_OK)
                        }
                    }
                    // back web view after 1 second
                    val handler = Handler(Looper.getMainLooper())
                    // Goes back 1000 ms later on the main thread; the lambda uses activity?, so
                    // nothing happens if the fragment is detached by then.
                    handler.postDelayed({
                        activity?.onBackPressed()
                    }, 1000)
                }
            }
        }

        /**
         * URLの読み込み開始
         *
         * @param view WebView
         * @param url  URL
         * @return URLの読み込み実行可否
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return shouldLoadUrl(view, url)
        }

        /**
         * URLの読み込み開始
         *
         * @param view    WebView
         * @param request WebResourceRequest
         * @return URLの読み込み実行可否
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Both overrides share shouldLoadUrl, so older and newer WebView versions route
            // navigations the same way.
            return shouldLoadUrl(view, request?.url.toString())
        }

        /**
         * URLの読み込み開始
         *
         * @param view WebView
         * @param ostr URL
         * @return URLの読み込み実行可否
         */
        private fun shouldLoadUrl(view: WebView?, ostr: String?): Boolean {
            // Each new navigation clears the error flag before the next load, so one earlier
            // failure does not stick to later pages.
            mHasError = false
            // Returning false lets the WebView load the URL itself.
            val context = context ?: return false
            if (ostr == null) {
                return false
            }

            // ドメインチェック
            if (ostr.startsWith("http:") || ostr.startsWith("https:")) {
                // An allowed http(s) URL is loaded again by hand with buildHeaders and then
                // reported as handled, so the WebView does not also load it without the headers.
                if (AppPreferences.isDomainAllowed(context, ostr)) {
                    // アカウント削除ページからの遷移先なら外部ブラウザで開く
                    view?.url?.let {
                        if (it.endsWith(getString(R.string.url_menu_d_account_delete))) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ostr))
                            startActivity(intent)
                            return true
                        }
                    }

                    // ヘッダー付きで読み込み
                    view?.loadUrl(ostr, buildHeaders())
                    // Screen views are logged only when the base class's eventHub is present; the
                    // special-page URL is added to the bundle only when the screen name matches.
                    if (eventHub != null) {
                        val logger = analyticsLogger
                        val screenName = AnalyticsLogger.getScreenName(context, ostr)
                        val session = createSession()
                        val isSpecialPage = "特集ページ" == AnalyticsLogger.getScreenName(context, ostr)
                        val bundle = session.bundle
                        if (isSpecialPage) ArgKey.specialPageUrl.writer.write(bundle, ArgKey.specialPageUrl.key, ostr)
                        logger.logScreenView(bundle, screenName)
                    }
                    return true
                }
            }

            // その他の判定
            val uri = Uri.parse(ostr)
            if (TextUtils.equals(uri.scheme, "dcmselection")) {
                // ログイン要求
                if (TextUtils.equals(uri.host, "login")) {
                    navigateToLogin()
                    return true
                }

                // それ以外の選択URIはリスナーへ通知
                uriListener?.onSelectionUri(uri)
            } else if (TextUtils.equals(uri.scheme, "gatracking")) {
                // Tracking-scheme URIs are swallowed without any further action.
                return true
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // 対応するアプリがない場合は何もしない
                }
            }

            // 強制アップデート画面からアップデート用のURIを起動した場合はアプリを終了
            if (DomainUrls.buildWebUrl(context, "url_force_update") == webView.url || getString(R.string.url_force_update_docomo) == webView.url) {
                var isSchemeFinish = false
                if (ostr.startsWith(getString(R.string.url_force_update_scheme_docomo))) {
                    isSchemeFinish = true
                }
                if (ostr.startsWith(getString(R.string.url_force_update_scheme_dcmdam))) {
                    isSchemeFinish = true
                }
                if (isSchemeFinish) {
                    (activity as? BaseActivity)?.finishApplication(true)
                }
            }
            // Every path past the domain check returns true, so the WebView never loads these URIs
            // itself.
            return true
        }

        /**
         * エラー受信前処理
         *
         * @param view    WebView
         * @param request WebResourceRequest
         * @param error   WebResourceError
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Both error overloads set the flag and show the panel at once; onPageFinished then
            // keeps it shown because mHasError stays true.
            super.onReceivedError(view, request, error)
            mHasError = true
            updateErrorPanel(true)
        }

        /**
         * エラー受信前処理
         *
         * @param view        WebView
         * @param errorCode   エラーコード
         * @param description エラー詳細
         * @param failingUrl  エラーURL
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            mHasError = true
            updateErrorPanel(true)
        }

        /**
         * SSLエラー受信時処理
         *
         * @param view    WebView
         * @param handler SslErrorHandler
         * @param error   SslError
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // 証明書エラー画面は表示せずにキャンセルのみ行う
            handler?.cancel()
        }

        /**
         * HTTPレスポンスエラー受信時処理
         *
         * @param view
         * @param request
         * @param errorResponse
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (errorResponse != null) {
                // The request is not checked, so a 5xx on any resource, for example a 503, makes
                // the host BaseActivity open the bundled error page; a 404 or any other non-5xx
                // status is ignored.
                if (errorResponse.statusCode in 500..599) {
                    val error = getString(R.string.url_http_status_code_error)
                    (activity as? BaseActivity)?.toWeb("file:///android_asset/$error")
                }
            }
        }

        /**
         * Http認証
         *
         * @param view
         * @param handler
         * @param host
         * @param realm
         */
        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            if (host == null) {
                return
            }
            val context = context ?: return

            // ユーザ名とパスワードはDomainUrlsから取得する
            val match = DomainUrls.matchDomain(context, host)
            // first is passed as the user name and second as the password. Without a match, the
            // request is cancelled.
            if (match != null && handler != null) {
                handler.proceed(match.first, match.second)
            } else {
                handler?.cancel()
            }
        }

        /**
         * フォームの再送信時の処理
         *
         * @param view
         * @param dontResend
         * @param resend
         */
        override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
            // The resend message is always sent, so a form is submitted again without asking the
            // user.
            resend?.sendToTarget()
        }
    }

    /**
     * 読み込み進捗の監視クラス
     */
    private class ChromeClient : WebChromeClient() {
        /**
         * Webページの読み込み状態を取得する
         *
         * @param view     WebView
         * @param progress 進捗率
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            // do nothing yet
        }
    }

    /**
     * A non-empty mTitle is a fixed toolbar title taken from the arguments; when it is empty, the
     * page's own title is shown after loading.
     */
    private var mTitle: String? = null
    private var mShowBackButton = true
    private var mShowDismissButton = false
    /**
     * Asks the WebView to find its focused child; it is posted from onPageFinished after the
     * WebView has requested focus.
     */
    private inner class SetFocusRunnable : Runnable {
        override fun run() {
            mWebView.findFocus()
        }
    }

    /**
     * Created in onCreate and set to null in onDestroy; callers use ?. so no post is made after
     * destruction.
     */
    private var mHandler: Handler? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null

    // エラーパネル
    private var mErrorPanel: View? = null

    private var mReloadButton: Button? = null
    /**
     * Set in onCreateView to forward selection URIs to handleDeepLink, and cleared in onDestroy.
     */
    internal var uriListener: UriListener? = null
    private val webView: WebView
        private get() = mWebView ?: throw UninitializedPropertyAccessException("mWebView")

    /**
     * Used both when building the view and when the error panel hides, so the title falls back to
     * the live page title.
     */
    final override val toolbarTitle: String?
        get() = if (TextUtils.isEmpty(mTitle)) {
            // Before the web view is made (the base class asks while building the view) there is
            // no page title yet.
            if (::mWebView.isInitialized) webView.title else null
        } else mTitle

    /**
     * Reads the flags from the arguments each time it runs; a hidden button is INVISIBLE, not
     * GONE, so it keeps its space in the toolbar.
     */
    fun updateToolbarButtons() {

        // 戻るボタンの表示制御
        (getToolbarLayout()?.findViewById<View>(R.id.toolbar_back) as? ImageButton)?.apply {
            if (mShowBackButton) {
                visibility = View.VISIBLE
                setOnClickListener { activity?.onBackPressed() }
            } else {
                visibility = View.INVISIBLE
            }
        }

        // 閉じるボタンの表示制御
        (getToolbarLayout()?.findViewById<View>(R.id.toolbar_dismiss) as? ImageButton)?.apply {
            if (mShowDismissButton) {
                visibility = View.VISIBLE
                // Only a BaseActivity host slides out; any other host stays open.
                setOnClickListener { (activity as? BaseActivity)?.slideFinishActivity() }
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Supplies the request-header config that buildHeaders reads.
     */
    private val viewModel: WebViewModel by viewModels()

    /**
     * レイアウトID
     */
    override val layoutId: Int
        get() = R.layout.fragment_web

    final override val toolbarLayoutId: Int
        get() = R.layout.toolbar_webview

    /**
     * Runs after onCreateView, so the toolbar layout exists when the buttons are set up.
     */
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateToolbarButtons()
    }

    /**
     * インスタンス生成
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handler
        mHandler = Handler(Looper.getMainLooper())
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title is read first: the base class sets the toolbar's title while it builds the view.
        mTitle = arguments?.getString("title", "")
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // ベースとなるURL
        val argUrl = arguments?.getString("url", null)
        // A missing argument keeps the back button shown and the dismiss button hidden.
        mShowBackButton = arguments?.getBoolean("is_back", true) ?: true
        mShowDismissButton = arguments?.getBoolean("is_dismiss", false) ?: false

        // Cookie取得
        val cookieManager = CookieManager.getInstance()
        cookieManager.getCookie(DomainUrls.buildWebUrl(requireContext(), "url_page_top"))

        // 選択URIのリスナー
        uriListener = object : UriListener {
            override fun onSelectionUri(uri: Uri) {
                handleDeepLink(this@WebViewFragment, uri)
            }
        }

        // swipe refresh
        mSwipeRefresh = v.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        // The refresh layout is optional; without it the loading indicator and pull-to-refresh are
        // simply absent.
        if (null != mSwipeRefresh) {
            mSwipeRefresh!!.setColorSchemeResources(R.color.alvono_red)
            mSwipeRefresh!!.setOnRefreshListener(this)
        }

        // エラーパネル
        mErrorPanel = v.findViewById(R.id.layout_error_panel)

        // 再読み込みボタン
        mReloadButton = v.findViewById<View>(R.id.button_reload) as Button
        mReloadButton!!.setOnClickListener(ReloadClickListener(this))

        // Web表示
        mWebView = v.findViewById<View>(R.id.web_view) as WebView
        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        // Exposes isIgnoringBatteryOptimizations to page scripts under the name "jk"; JavaScript
        // is enabled just below.
        mWebView.addJavascriptInterface(BatteryBridge(), "jk")
        mWebView.webViewClient = webViewClient
        mWebView.webChromeClient = ChromeClient()

        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true // view port with pageWidth
        settings.useWideViewPort = true
        settings.userAgentString = DeviceInfo.getUserAgent(requireContext())

        // GA
        if (eventHub != null) {
            // Logs one screen view for the initial argument URL; each read of bundle creates a
            // fresh session.
            val presenter = object : TrackingPresenter {
                override val analyticsLogger: AnalyticsLogger
                    get() = this@WebViewFragment.analyticsLogger

                override val screenName: String
                    get() = AnalyticsLogger.getScreenName(requireContext(), argUrl)

                override val bundle: Bundle
                    get() {
                        val session = createSession()
                        val isSpecialPage = "特集ページ" == screenName
                        val bundle = session.bundle
                        if (isSpecialPage) {
                            if (argUrl != null) {
                                ArgKey.specialPageUrl.writer.write(bundle, ArgKey.specialPageUrl.key, argUrl)
                            }
                        }
                        return bundle
                    }
            }
            val logger = presenter.analyticsLogger
            val screenName = presenter.screenName
            logger.logScreenView(presenter.bundle, screenName)
        }

        // 読み込み
        if (argUrl != null) {
            // The first load carries the same headers as in-app navigations; with no URL argument,
            // nothing is loaded.
            webView.loadUrl(argUrl, buildHeaders())
        }

        // 終了
        return v
    }

    /**
     * Called for the first load and for every allowed navigation. It returns an empty map when the
     * fragment is detached, and otherwise adds only the headers whose conditions hold.
     */
    fun buildHeaders(): LinkedHashMap<String, String> {
        val headers = LinkedHashMap<String, String>()
        val context = context ?: return headers

        // shop_id
        val shopId = NetworkUtils.getShopId(context)
        if (shopId != null) {
            headers["X-Selection-Shopid"] = shopId
        }

        // マイページに自動テストボットの識別子
        if (viewModel.requestHeaderUseCase.config.androidReviewMode && viewModel.requestHeaderUseCase.config.androidReviewVersionCode == 1908000004L) {
            headers["x-auto-test-bot"] = "1"
        }
        return headers
    }

    /**
     * Viewの破棄
     */
    final override fun onDestroy() {
        // 終了処理
        webView.stopLoading()
        webView.webChromeClient = null
        webView.destroy()

        // リソースの解放
        mErrorPanel = null
        mReloadButton = null

        // 各種オブジェクトの終了
        mHandler = null
        uriListener = null
        super.onDestroy()
    }

    /**
     * スワイプ更新時の再読み込み
     */
    final override fun onRefresh() {
        // Pull-to-refresh reloads the current page; the indicator is switched off again in
        // onPageFinished.
        webView.reload()
    }

    /**
     * エラーパネルの表示切替
     *
     * @param show true...表示する / false...表示しない
     */
    private fun updateErrorPanel(show: Boolean) {
        // 表示切替
        val originalVisible = mErrorPanel?.visibility
        // Showing sets the network-error title. Hiding restores the title only when the panel was
        // visible before, so repeated hides after clean loads leave the toolbar alone. Example: an
        // error then a clean reload goes VISIBLE to INVISIBLE, and toolbarTitle is restored.
        mErrorPanel?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        when {
            show -> {

                // 再読込ボタンを有効化
                mReloadButton?.isEnabled = true

                // 通信エラーのタイトルを表示
                setToolbarTitle(getString(R.string.title_network_error))
                updateToolbarButtons()
            }
            originalVisible == View.VISIBLE -> {

                // タイトルを復元
                setToolbarTitle(toolbarTitle)
                updateToolbarButtons()
            }
        }
    }

    /**
     * Returns false when no activity is attached or the power service is unavailable.
     */
    private inner class BatteryBridge {
        @JavascriptInterface
        fun isIgnoringBatteryOptimizations(): Boolean {
            val powerManager = activity?.getSystemService(Context.POWER_SERVICE) as? PowerManager
            return powerManager?.isIgnoringBatteryOptimizations(activity?.packageName) ?: false
        }
    }

    internal interface UriListener {
        fun onSelectionUri(uri: Uri)
    }

    /**
     * Holds the fragment itself and reloads its WebView on each click of the error panel's button.
     */
    private class ReloadClickListener(private val mFragment: WebViewFragment) : View.OnClickListener {
        // 再読込処理
        override fun onClick(v: View) {
            mFragment.webView.reload()
        }
    }
}
