/*
 * Receives the chooser's result after a share and reports it. The chosen app's package is matched
 * against three string resources to pick a target number, and the pending share request held in
 * ShareConstants picks which share endpoint is called. It then logs an analytics event naming the
 * target. Nothing is sent or logged when no request code is set.
 */
package com.ixvano.android.dhits.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import analytics.AnalyticsLogger
import analytics.ArgKey
import app.coroutines.ComparisonUtils
import app.http.callbacks.DiscardingCallback as AlbumShareCallback
import app.http.callbacks.ApiClient
import app.http.callbacks.NoOpCallback as MusicShareCallback
import app.http.callbacks.ProgramShareCallback
import app.http.callbacks.ShareTargetFactory
import app.http.callbacks.VideoProgramShareCallback
import app.ui.ShareConstants
import app.util.DomainUrls
import app.util.Logger
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ShareBroadcastReceiver : BroadcastReceiver(), CoroutineScope {
    private val job =ComparisonUtils.createJob()
    /**
     * Coroutines launched from this receiver would run on the IO dispatcher under the receiver's
     * own job.
     */
    override val coroutineContext get() = Dispatchers.IO + job
    private val tag =
        ShareBroadcastReceiver::class.java.simpleName
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.e()
        intent ?: return
        val chosen:ComponentName? = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        // Target 0 covers both a missing chosen component and any package not matching the three
        // resources.
        val target = if (chosen != null) {
            if(chosen.packageName == context.getString(R.string.package_name_facebook)){
                1 // Facebook
            } else if (chosen.packageName == context.getString(R.string.package_name_twitter)) {
                2 // Twitter
            } else if (chosen.packageName == context.getString(R.string.package_name_line)) {
                3 // LINE
            } else {
                0
            }
        } else {
            0
        }
        val id = ShareConstants.shareRequestId
        val code = ShareConstants.shareRequestCode
        if (code != null){
            // ShareTargetFactory serves as the ApiClient whose context builds the URLs and which
            // sends each GET asynchronously with a callback for the content kind.
            val client: ApiClient = ShareTargetFactory(context)
            // Each request code chooses a content kind; codes outside 1 to 4 send no request but
            // still reach the analytics step.
            when (code.toInt()) {
                1 -> {
                    val platformName = ShareTargetFactory.platformName(target)
                    // A known platform uses the endpoint with the id and platform name as
                    // arguments; when platformName returns null, the _other_app variant gets only
                    // the id.
                    val endpointName = if (platformName != null) "service_share_music" else "service_share_music_other_app"
                    val uriStr = DomainUrls.buildApiUrl(client.context, endpointName, *(platformName?.let { arrayOf(id.toString(), it) } ?: arrayOf(id.toString())))
                    client.getAsync(uriStr, MusicShareCallback())
                }
                2 -> {
                    val platformName = ShareTargetFactory.platformName(target)
                    val endpointName = if (platformName != null) "service_share_program" else "service_share_program_other_app"
                    val uriStr = DomainUrls.buildApiUrl(client.context, endpointName, *(platformName?.let { arrayOf(id.toString(), it) } ?: arrayOf(id.toString())))
                    client.getAsync(uriStr, ProgramShareCallback())
                }
                3 -> {
                    val platformName = ShareTargetFactory.platformName(target)
                    val endpointName = if (platformName != null) "service_share_video_program" else "service_share_video_program_other_app"
                    val uriStr = DomainUrls.buildApiUrl(client.context, endpointName, *(platformName?.let { arrayOf(id.toString(), it) } ?: arrayOf(id.toString())))
                    client.getAsync(uriStr, VideoProgramShareCallback())
                }
                4 -> {
                    val platformName = ShareTargetFactory.platformName(target)
                    val endpointName = if (platformName != null) "service_share_album" else "service_share_album_other_app"
                    val uriStr = DomainUrls.buildApiUrl(client.context, endpointName, *(platformName?.let { arrayOf(id.toString(), it) } ?: arrayOf(id.toString())))
                    client.getAsync(uriStr, AlbumShareCallback())
                }
            }
            (context.applicationContext as DhitsApplication).repository.let { r ->
                ShareConstants.shareSubject?.let { subject ->
                    AnalyticsLogger.logOptionalParamEvent(r, 50, subject, ArgKey.snsName,
                        when(target) {
                            1 -> "Facebook"
                            2 -> "Twitter"
                            3 -> "LINE"
                            else -> "other"
                        }
                    )
                }
            }
        }
    }
}
