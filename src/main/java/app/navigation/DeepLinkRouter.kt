/*
 * Routes deep-link URIs and plain URLs from any fragment to the right screen. handleDeepLink
 * chooses by URI host: detail hosts build a fragment from an id in the query and pass it to
 * addFragment, library and search hosts hand the host name to the activity, and launch forwards
 * its url to openUrl. openUrl sends the app's own deep links back into handleDeepLink, shows
 * allowed http(s) pages in an in-app WebView, and gives every other URL to an external activity.
 * buildQueryParams rebuilds the remaining query for the detail screens and may fire a silent
 * affiliate request. The other helpers cast the host activity to reach its indicator, menu and
 * application.
 */
package app.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.fragment.BaseFragment
import app.http.callbacks.ApiClient
import app.ui.AlbumDetailFragment
import app.ui.ArtistDetailFragment
import app.ui.KeywordProgramsFragment
import app.ui.MusicDetailFragment
import app.ui.ProgramPageFragment
import app.ui.WebViewFragment
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.Logger
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.activity.BasePlayerActivity
import com.ixvano.android.dhits.activity.LoginActivity
import com.ixvano.android.dhits.data.outline.Album
import player.PlayerClient
import player.TrialPlayerClient

/**
 * Hides the current active fragment rather than replacing it, so it keeps its state and shows
 * again when this back-stack entry is popped. The active fragment and fragment_container are the
 * activity's, so the transaction is the activity's too, also from a page's child list.
 */
fun Fragment.addFragment(newFragment: Fragment, tag: String?) {
    val fm: FragmentManager = requireActivity().supportFragmentManager
    val transaction: FragmentTransaction = fm.beginTransaction()
    val baseActivity: BaseActivity? = getBaseActivity()
    // If the activity is not a BaseActivity or has no active fragment, nothing is hidden and the
    // new fragment is simply laid over the container.
    baseActivity?.getActiveFragment()?.let { transaction.hide(it) }
    transaction.add(R.id.fragment_container, newFragment, tag)
    // The entry is named by the tag, so popping it both removes the new fragment and undoes the
    // hide in one step.
    transaction.addToBackStack(tag)
    transaction.commit()

    val tempBackStackEntryCount = fm.backStackEntryCount
    val logLevel = Logger.level
}

/**
 * DeepLinkからFragmentへ遷移する処理
 *
 * @param fragment 現在表示中のFragment
 * @param uri      DeepLinkのURI
 */
fun handleDeepLink(fragment: Fragment?, uri: Uri) {
    // A null fragment has no activity to navigate in, so the link is dropped.
    if (fragment == null) {
        return
    }

    // A URI without a host cannot be routed and is ignored.
    val host = uri.host ?: return

    // The -1 sentinel stays unless a case parses a positive id, and the final check needs both a
    // positive id and a fragment before it navigates.
    var targetId = -1L
    var tag: String? = null
    var requestFragment: BaseFragment? = null

    when (host) {
        "musicdetail" -> {
            val id = uri.getQueryParameter("trackId")
            val bundle = Bundle()
            // `also` stores the parsed id in targetId while putting it in the bundle, so the final
            // positive-id check sees the same value.
            bundle.putLong("track_id", parseId(id).also { targetId = it })
            // For example, musicdetail?trackId=12&from=top gives track_id 12 and the query string
            // "?from=top".
            bundle.putString(
                "query_parameter",
                buildQueryParams(fragment, uri, "trackId", host)
            )
            requestFragment = MusicDetailFragment().apply { arguments = bundle }
            tag = "k2"
        }
        "artistdetail" -> {
            val id = uri.getQueryParameter("artistId")
            targetId = parseId(id)
            val queryParams = buildQueryParams(fragment, uri, "artistId", host)
            requestFragment =
                ArtistDetailFragment.Factory.newInstanceById(targetId, queryParams)
            tag = "r"
        }
        "albumdetail" -> {
            val id = uri.getQueryParameter("albumId")
            targetId = parseId(id)
            val album: Album = Album()
            album.albumId = targetId
            val queryParams = buildQueryParams(fragment, uri, "albumId", host)
            requestFragment =
                AlbumDetailFragment.Factory.newInstance(album, null, queryParams)
            tag = "f"
        }
        "programdetail" -> {
            val id = uri.getQueryParameter("programId")
            targetId = parseId(id)
            // Autoplay is on only for an exact "on". A missing parameter or any other value gives
            // false.
            val autoPlay = TextUtils.equals(uri.getQueryParameter("play"), "on")
            // resume=off selects start mode 2. A missing parameter or any other value selects 0.
            val startMode = if (TextUtils.equals(
                    uri.getQueryParameter("resume"),
                    "off"
                )
            ) 2 else 0
            val queryParams = buildQueryParams(fragment, uri, "programId", host)
            requestFragment = ProgramPageFragment.Factory.newInstance(
                targetId,
                autoPlay,
                startMode,
                queryParams,
                null
            )
            tag = "n3"
        }
        "launch" -> {
            // A launch link without a url returns at once. An empty url also does nothing.
            val url = uri.getQueryParameter("url") ?: return
            if (!TextUtils.isEmpty(url)) {
                fragment.openUrl(url)
            }
            return
        }
        "myhits", "library", "history", "favorite", "musichistory", "followartist" -> {
            // `as?` gives null when the activity is not a BaseActivity, so the link is then
            // dropped without an error.
            val activity = fragment.activity as? BaseActivity
            activity?.toLibrary(host)
            return
        }
        "recommend", "recommendartist", "newrelease", "bgm", "generation", "myhitsranking", "programranking", "mv", "pickup", "artist", "memory" -> {
            val activity = fragment.activity as? BaseActivity
            activity?.toSearch(host)
            return
        }
        "program-keyword" -> {
            val id = uri.getQueryParameter("keywordId")
            targetId = parseId(id)
            // The keyword screen is opened with an empty title.
            val title = ""
            requestFragment = KeywordProgramsFragment.KeywordProgramsFactory.newInstance(targetId, title)
            tag = "o1"
        }
        else -> return
    }

    // This check blocks navigation for ids that are missing, empty, non-numeric or not positive,
    // even though a fragment was already built.
    if (targetId > 0 && requestFragment != null) {
        fragment.addFragment(requestFragment, tag)
    }
}

/**
 * A null receiver or a non-BaseActivity host gives null.
 */
fun Fragment?.getBaseActivity(): BaseActivity? {
    var baseActivity: BaseActivity? = null
    if (this?.activity is BaseActivity) {
        baseActivity = this?.activity as BaseActivity
    }
    return baseActivity
}

/**
 * Without the JvmName, this function and the extension would both compile to a static
 * getBaseActivity(Fragment) and clash on the JVM.
 */
@JvmName("getBaseActivityOf")
fun getBaseActivity(fragment: Fragment?): BaseActivity? = fragment.getBaseActivity()

fun Fragment?.getBasePlayerActivity(): BasePlayerActivity? {
    var playerActivity: BasePlayerActivity? = null
    if (this?.activity is BasePlayerActivity) {
        playerActivity = this?.activity as BasePlayerActivity
    }
    return playerActivity
}

@JvmName("getBasePlayerActivityOf")
fun getBasePlayerActivity(fragment: Fragment?): BasePlayerActivity? = fragment.getBasePlayerActivity()

fun Fragment?.getDhitsApplication(): DhitsApplication? {
    // requireActivity throws if the fragment is not attached. A null receiver gives null instead.
    val activity = this?.requireActivity()
    val baseActivity = activity as? BaseActivity
    return baseActivity?.getDhitsApplication()
}

fun Fragment?.hideProgress() {
    val activity = this?.requireActivity()
    if (activity is BaseActivity) {
        activity.hideIndicator()
    }
}

fun Fragment?.openUrl(url: String) {
    if (this == null) return

    // アプリ内のDeepLink
    if (url.startsWith("dcmselection", ignoreCase = false)) {
        handleDeepLink(this, Uri.parse(url))
        return
    }
    // WebView
    if ((url.startsWith(
            "http:",
            ignoreCase = false
        ) || url.startsWith("https:", ignoreCase = false))
        && AppPreferences.isDomainAllowed(requireContext(), url)
    ) {
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putSerializable("headers", null)
        addFragment(
            WebViewFragment().apply {
                arguments = bundle
            },
            "c6"
        )
        return
    }
    // Open in an external app
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        val message = e.message
        val logLevel = Logger.level
    }
}

@JvmName("openUrlFrom")
fun openUrl(fragment: Fragment?, url: String) {
    fragment.openUrl(url)
}

fun Fragment?.showProgress() {
    val activity = this?.requireActivity()
    if (activity is BaseActivity) {
        activity.showIndicator()
    }
}

fun Fragment?.navigateToLogin() {
    this ?: return
    // Main and trial playback are stopped before login. The main client may have no instance, so
    // the call is skipped then.
    PlayerClient.instance?.suspend()
    TrialPlayerClient.stop()
    val baseActivity = getBaseActivity()
    if (baseActivity != null) {
        baseActivity.hideSlideInMenu()
    }
    val intent = Intent(context, LoginActivity::class.java)
    // Request code 1 returns the login result to this fragment's onActivityResult.
    startActivityForResult(intent, 1)
    // The custom slide transition is applied only below API 34.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        requireActivity().overridePendingTransition(R.anim.slide_open_enter, R.anim.slide_close_enter)
    }
}

@JvmName("navigateToLoginFrom")
fun navigateToLogin(fragment: Fragment?) {
    fragment.navigateToLogin()
}

fun parseId(idText: String?): Long {
    return if (idText != null && !TextUtils.isEmpty(idText)) {
        // Null or empty text gives -1. Non-numeric text or a value outside the Int range also
        // gives -1.
        idText.toIntOrNull()?.toLong() ?: -1
    } else -1
}

/**
 * QueryParameter部分のURLを生成する
 *
 *
 * 指定されたキーと一致するパラメータは除外する
 *
 * @param fragment  currentFragment
 * @param uri URI
 * @param key パラメータキー
 * @param host アフィリエイト送信用URLに使用するホスト
 * @return クエリ文字列
 */
fun buildQueryParams(
    fragment: Fragment?,
    uri: Uri,
    key: String?,
    host: String?
): String? {
    // A URI with no query gives null. A query that holds only the skipped key gives an empty
    // string.
    val size = uri.queryParameterNames.size
    if (size == 0) {
        return null
    }

    val sb = StringBuilder()
    for (paramName in uri.queryParameterNames) {
        if (TextUtils.equals(key, paramName)) {
            continue
        }
        // queryParameterNames is a set, so a repeated name appears once with its first value.
        // Values are appended decoded and are not re-encoded.
        val paramValue = uri.getQueryParameter(paramName)
        if (sb.isEmpty()) {
            sb.append("?")
        } else {
            sb.append("&")
        }
        // For example, artistId=5&ref=a&x=b with key artistId gives "?ref=a&x=b".
        sb.append(paramName).append("=").append(paramValue)
    }

    // アフィリエイトIDの送信処理
    val query = uri.query
    if (null != query) {
        // A detached fragment has no context, so no affiliate request is sent.
        val context = fragment?.activity?.applicationContext
        // The match is a case-sensitive substring test on the raw query, so a parameter name or
        // value containing "affiliate" also sets it off. The request is fired without waiting for
        // its result.
        if (null != context && query.contains("affiliate", ignoreCase = false)) {
            val url = DomainUrls.buildApiUrl(
                context,
                "application_scheme",
                host,
                query
            )
            val client: ApiClient = ApiClient(context)
            client.fetchSilently(url)
        }
    }

    return sb.toString()
}
