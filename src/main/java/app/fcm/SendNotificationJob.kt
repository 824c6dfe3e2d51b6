/*
 * Builds and posts a push notification from a PushInfo, downloading its picture first on the
 * calling thread with retries. invoke fetches the image, then builds a LaunchActivity content
 * intent and an FcmMessagingService delete intent. It posts the notification under id 3 on channel
 * "3_push" and then sets the launcher badge. The download blocks and sleeps, so the companion runs
 * the job on the IO dispatcher.
 */
package app.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.LaunchActivity
import com.ixvano.android.dhits.data.fcm.PushInfo
import com.ixvano.android.dhits.fcm.FcmMessagingService
import com.ixvano.android.dhits.fcm.PushRegistrar
import app.util.BadgeHelper
import app.util.Logger
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendNotificationJob internal constructor(private val registrar: PushRegistrar, private val pushInfo: PushInfo) {

    /**
     * With retry N the download is tried up to N+1 times, with a ten-second pause after each
     * failure except the last. For example, retry 2 allows at most three attempts and two pauses.
     * An empty picture or a negative retry skips the download.
     */
    operator fun invoke() {
        val imageUrl = this.pushInfo.picture
        val retry = this.pushInfo.retry
        var bitmap: Bitmap? = null

        // イメージ取得開始
        if (!TextUtils.isEmpty(imageUrl) && 0 <= retry) {
            var counter = 0
            do {
                var connection: HttpURLConnection? = null
                try {
                    val url = URL(imageUrl)
                    connection =
                        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

                    // タイムアウト設定 10秒
                    connection.connectTimeout = 10000
                    connection.readTimeout = 10000
                    connection.doInput = true
                    connection.connect()

                    val inputStream: InputStream = connection.inputStream
                    val factory = BitmapFactory.Options()
                    factory.inPurgeable = true
                    factory.inInputShareable = true
                    // use closes the stream before finally disconnects. decodeStream can return
                    // null for data that is not an image; the loop ends anyway and the plain style
                    // is used.
                    bitmap =
                        inputStream.use { BitmapFactory.decodeStream(it, null, factory) }
                    break
                } catch (e: OutOfMemoryError) {
                    // Running out of memory is not retried; the notification is shown without a
                    // picture.
                    Logger.IfError { "Bitmap factory = ${e.localizedMessage}" }
                    break
                } catch (t: SocketTimeoutException) {
                    // Timeouts and other I/O errors fall through to the pause and the next attempt
                    // instead of leaving the loop.
                    Logger.IfError { "${t.message}" }
                } catch (t: IOException) {
                    Logger.IfError { "${t.message}" }
                } finally {
                    // This runs on every attempt, including the break paths, so each connection is
                    // released before the next try.
                    connection?.disconnect()
                }
                // counter < retry holds on every attempt but the last, so no pause follows the
                // final failure.
                if (counter < retry) {
                    try {
                        // An interrupt only cuts the pause short; the loop keeps counting.
                        Thread.sleep(10000)
                    } catch (_: InterruptedException) {
                    }
                }
                counter++
            } while (counter != retry + 1) // イメージ取得終了
        }

        // 通知処理開始
        val context = registrar.context
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val timeMillis = System.currentTimeMillis()
        val contentText = this.pushInfo.message
        var contentTitle = this.pushInfo.title
        // タイトルがnullの場合アプリ名を表示する
        if (contentTitle == null) {
            contentTitle = context.getString(R.string.app_name)
        }
        val launchActivityIntent = Intent(context, LaunchActivity::class.java)
        launchActivityIntent.data = Uri.parse(pushInfo.url)
        // CLEAR_TOP with SINGLE_TOP reuses a LaunchActivity already on top of the task instead of
        // stacking a new one.
        launchActivityIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        launchActivityIntent.putExtra("fcm_notification", true)
        launchActivityIntent.putExtra("platform", this.pushInfo.pushType.platform)
        launchActivityIntent.putExtra(
            "message_id", this.pushInfo
                .messageId
        )
        launchActivityIntent.putExtra("url", this.pushInfo.url)
        // The whole PushInfo travels as an extra, so its type must be Parcelable or Serializable
        // for this putExtra overload.
        launchActivityIntent.putExtra("push_info", this.pushInfo)
        val requestCode = 0
        // Because the request code is always 0, CANCEL_CURRENT cancels the pending intent made for
        // the previous push before this one is created. IMMUTABLE keeps the extras from being
        // altered.
        val flag = PendingIntent.FLAG_CANCEL_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
        val pendingIntent =
            PendingIntent.getActivity(context, requestCode, launchActivityIntent, flag)
        val deleteIntent = Intent(context, FcmMessagingService::class.java)
        deleteIntent.action = "com.ixvano.android.dhits.notifier.intent.action.DELETE_NOTIFICATION"
        val pendingDeleteIntent = PendingIntent.getService(
            context, 0, deleteIntent,
            PendingIntent.FLAG_CANCEL_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
        )

        // The channel id "3_push" is taken as given; on Android 8 and later the notification
        // appears only if that channel exists.
        val builder = NotificationCompat.Builder(context, "3_push")
        builder.setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.icon_notification_01)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setWhen(timeMillis)
            .setAutoCancel(true)
            .setDeleteIntent(pendingDeleteIntent)

        val notification: Notification
        // With a picture, BigPictureStyle shows it expanded and repeats the message as summary
        // text; build is called on the style, which uses the same builder.
        if (bitmap === null) {
            notification = builder.build()
        } else {
            val bigPictureStyle = NotificationCompat.BigPictureStyle(builder)
            bigPictureStyle.bigPicture(bitmap)
            bigPictureStyle.setSummaryText(contentText)
            notification = bigPictureStyle.build()
                ?: throw IllegalStateException("Notification Builder is null.")
        }

        // A fixed id of 3 means each new push replaces the previous notification instead of adding
        // another one.
        notificationManager.notify(3, notification)

        // The badge is set to 1, not incremented, so it shows one however many pushes arrived.
        BadgeHelper.setBadgeCount(context, 1)
    }

    // 通知処理終了

    companion object {
        /** Posts the notification of pushInfo; the picture download blocks, so it runs on the IO dispatcher. */
        suspend fun sendNotificationJob(pushInfo: PushInfo, context: Context) = withContext(Dispatchers.IO) {
            // Gets the PushRegistrar singleton for the context and runs the job through its invoke
            // operator.
            SendNotificationJob(PushRegistrar.getInstance(context), pushInfo)()
        }
    }
}
