/*
 * Builds the Media3 player notification from whichever audio or video playing task is set, with
 * rewind, play/pause, skip and stop actions and a media style. Album art then loads through a
 * callback, and the finished notification is pushed again through the provider callback. Each call
 * to createNotification bumps updateCounter and marks the previous art callback as superseded. Art
 * results and delayed re-posts that belong to an older call are therefore dropped instead of
 * overwriting the newer notification.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.app.ForegroundServiceStartNotAllowedException
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaStyleNotificationHelper
import app.util.ImageUtils
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.RootActivity
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.VideoPlayingTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * プレイヤー通知を生成してくれる独自クラス。
 */
@UnstableApi
internal class PlayerNotificationProvider(private val context: Context) : MediaNotification.Provider {

    /**
     * This is the most recent art request; it is kept only so the next createNotification can flag
     * it as superseded.
     */
    private var artworkCallback: ArtworkLoadCallback? = null
    /**
     * Delayed re-posts are run through this handler on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This is a version number raised once per createNotification; delayed updates compare the
     * version they captured against it to see whether they are stale.
     */
    private val updateCounter = AtomicInteger(0)
    var playingTask: PlayingTask? = null
        set(value) {
            // Setting an audio task clears the video task, but setting this to null leaves any
            // video task in place.
            field = value
            // 放送か音声のどちらしか再生されていない想定
            if (value != null) {
                playingVideoTask = null
            }
        }

    /**
     * This is not cleared when playingTask is set afterwards; if both are non-null, the audio
     * branch runs because it is checked first.
     */
    var playingVideoTask: VideoPlayingTask? = null

    /**
     * The audio task is tried first, then the video task; if neither is set, a bare placeholder is
     * returned. Otherwise actions, style and an art request are added, and a fresh build is
     * returned.
     */
    @OptIn(UnstableApi::class)
    override fun createNotification(
        mediaSession: MediaSession,
        customLayout: ImmutableList<CommandButton>,
        actionFactory: MediaNotification.ActionFactory,
        onNotificationChangedCallback: MediaNotification.Provider.Callback
    ): MediaNotification {
        val bundle = Bundle()
        bundle.putString("type", "playing")
        // The counter is bumped and the old art callback is invalidated before any early return,
        // so even a placeholder notification cancels pending updates from earlier calls.
        updateCounter.incrementAndGet()
        artworkCallback?.superseded = true
        // NEW_TASK and RESET_TASK_IF_NEEDED are added only when no audio task is set, that is, for
        // video or for nothing playing.
        val contentIntent =
            Intent(context, RootActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("launch", true)
                putExtra("player_notification", true)
                if (playingTask == null) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                }
            }
        // The request code is fixed at 0 and FLAG_CANCEL_CURRENT is set, so each build cancels the
        // previous content intent and replaces it with one that carries the current extras and
        // flags.
        val contentPendingIntent = PendingIntent.getActivity(
            context,
            0,
            contentIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The channel is "1_player", and a bundled placeholder image serves as the large icon
        // until album art arrives.
        val builder = NotificationCompat.Builder(context, "1_player")
            .setContentIntent(contentPendingIntent)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.now_loading_noimage_600
                )
            )
            .setSmallIcon(R.drawable.icon_notification_01)
            .setShowWhen(false)
            .setAutoCancel(false)
            .setExtras(bundle)

        // The fixed id 1 makes every notification from this provider replace the previous one;
        // ArtworkLoadCallback uses the same constant.
        val notificationId = 1
        // This early build has no actions or style and is returned only when nothing is playing.
        val notification = MediaNotification(notificationId, builder.build())

        val imageUrl: String?
        val status: Int

        // 音声再生時の処理
        if (playingTask != null) {
            val playingTask = playingTask!!
            val music = playingTask.currentMusic
            status = playingTask.playStatus
            val canPrevious = playingTask.canPrevious()
            val canForward = playingTask.canForward()
            // When the album is null, imageUrl is null and no art load is started.
            imageUrl = music.album?.imageUri
            builder
                .setSubText(music.album?.title)
                .setContentTitle(music.title)
                .setContentText(music.artist.name)

            // previous
            builder.addAction(
                NotificationCompat.Action(
                    if (canPrevious) {
                        // When previous is unavailable, the pending intent becomes null through
                        // takeIf, so the disabled icon is shown and tapping it sends nothing.
                        R.drawable.ic_vector_notify_player_backward
                    } else {
                        R.drawable.ic_vector_notify_player_backward_disable
                    },
                    "rewind",
                    actionFactory.createMediaActionPendingIntent(
                        mediaSession,
                        Player.COMMAND_SEEK_TO_PREVIOUS.toLong()
                    ).takeIf { canPrevious }
                )
            )

            // play / pause
            builder.addAction(
                when (status) {
                    // 再生中
                    201 -> {
                        // All three play/pause branches send the same PLAY_PAUSE toggle command,
                        // and only the icon and title differ by status: 201 shows pause.
                        @Suppress("DEPRECATION")
                        NotificationCompat.Action(
                            R.drawable.btn_notify_pause_icon_selector,
                            "pause",
                            actionFactory.createMediaActionPendingIntent(
                                mediaSession,
                                Player.COMMAND_PLAY_PAUSE.toLong()
                            )
                        )
                    }
                    // 一時停止中
                    202 -> {
                        // Status 202 shows the unpause icon.
                        @Suppress("DEPRECATION")
                        NotificationCompat.Action(
                            R.drawable.btn_notify_unpause_icon_selector,
                            "unpause",
                            actionFactory.createMediaActionPendingIntent(
                                mediaSession,
                                Player.COMMAND_PLAY_PAUSE.toLong()
                            )
                        )
                    }
                    else -> {
                        // Any status other than 201 or 202 falls back to the pause icon, as if
                        // playback were running.
                        @Suppress("DEPRECATION")
                        NotificationCompat.Action(
                            R.drawable.btn_notify_pause_icon_selector,
                            "pause",
                            actionFactory.createMediaActionPendingIntent(
                                mediaSession,
                                Player.COMMAND_PLAY_PAUSE.toLong()
                            )
                        )
                    }
                }
            )

            // next
            @Suppress("DEPRECATION")
            builder.addAction(
                NotificationCompat.Action(
                    if (canForward) {
                        // As with previous, when skipping is unavailable the action keeps the
                        // disabled icon and has a null pending intent.
                        R.drawable.ic_vector_notify_player_forward
                    } else {
                        R.drawable.ic_vector_notify_player_forward_disable
                    },
                    "skip",
                    actionFactory.createMediaActionPendingIntent(
                        mediaSession,
                        Player.COMMAND_SEEK_TO_NEXT.toLong()
                    ).takeIf { canForward }
                )
            )
        } else if (playingVideoTask != null) {
            // The video branch sets no sub text, and its rewind button is always disabled.
            val playingTask = playingVideoTask!!
            val video = playingTask.currentVideo
            status = playingTask.playStatus
            val canForward = playingTask.canForward()
            // Fixed at false, so the rewind action below always gets the disabled icon and a null
            // pending intent.
            val canPrevious = false
            imageUrl = video.imageUrl
            builder
                .setContentTitle(video.musicTitle)
                .setContentText(video.artistName)

            // previous
            @Suppress("DEPRECATION")
            builder
                .addAction(
                    NotificationCompat.Action(
                        if (canPrevious) {
                            R.drawable.ic_vector_notify_player_backward
                        } else {
                            R.drawable.ic_vector_notify_player_backward_disable
                        },
                        "rewind",
                        actionFactory.createMediaActionPendingIntent(
                            mediaSession,
                            Player.COMMAND_SEEK_TO_PREVIOUS.toLong()
                        ).takeIf { canPrevious }
                    )
                )

            // play / pause
            builder.addAction(
                when (status) {
                    // 再生中
                    201 -> {
                        @Suppress("DEPRECATION")
                        NotificationCompat.Action(
                            R.drawable.btn_notify_pause_icon_selector,
                            "pause",
                            actionFactory.createMediaActionPendingIntent(
                                mediaSession,
                                Player.COMMAND_PLAY_PAUSE.toLong()
                            )
                        )
                    }
                    // 一時停止中
                    202 -> {
                        @Suppress("DEPRECATION")
                        NotificationCompat.Action(
                            R.drawable.btn_notify_unpause_icon_selector,
                            "unpause",
                            actionFactory.createMediaActionPendingIntent(
                                mediaSession,
                                Player.COMMAND_PLAY_PAUSE.toLong()
                            )
                        )
                    }
                    else -> {
                        @Suppress("DEPRECATION")
                        NotificationCompat.Action(
                            R.drawable.btn_notify_pause_icon_selector,
                            "pause",
                            actionFactory.createMediaActionPendingIntent(
                                mediaSession,
                                Player.COMMAND_PLAY_PAUSE.toLong()
                            )
                        )
                    }
                }
            )

            // next
            @Suppress("DEPRECATION")
            builder.addAction(
                NotificationCompat.Action(
                    if (canForward) {
                        R.drawable.ic_vector_notify_player_forward
                    } else {
                        R.drawable.ic_vector_notify_player_forward_disable
                    },
                    "skip",
                    actionFactory.createMediaActionPendingIntent(
                        mediaSession,
                        Player.COMMAND_SEEK_TO_NEXT.toLong()
                    ).takeIf { canForward }
                )
            )
        } else {
            // The placeholder is returned with no actions, style or art request.
            return notification
        }

        // stop
        builder.addAction(actionFactory.createCustomAction(
            mediaSession,
            IconCompat.createWithResource(
                context,
                R.drawable.btn_close_icon_selector
            ),
            "stop",
            "com.ixvano.android.dhits.player.intent.action.SUSPEND",
            Bundle()
        ))

        // Map actions to compact view (previous, play/pause, next)
        builder.setStyle(
            MediaStyleNotificationHelper
                .MediaStyle(mediaSession)
                .setShowActionsInCompactView(0, 1, 2)
        )

        // アルバムアート取得 (非同期 ライフサイクル管理処理)
        if (imageUrl != null) {
            // キャンセルする場合は前回呼び出しの状態を無いものとする
            artworkCallback?.superseded = true
            // The callback shares this builder and captures the counter value after this call's
            // increment, which it later uses to decide whether its delayed re-post is stale.
            val callback = ArtworkLoadCallback(builder, onNotificationChangedCallback, updateCounter.get())
            // The loaded bitmap, or null, comes back through the callback's onLoaded.
            ImageUtils.loadBitmap(context, imageUrl, callback)
            // The callback is stored so the next createNotification can mark it superseded.
            artworkCallback = callback
        } else {
            // 遅延して通知を更新する処理（生成のみで、ここでは呼び出さない）
            val deferredUpdate: () -> Unit = {
                val deferAt = updateCounter.get()
                DelayedNotificationUpdate(
                    notificationId, builder, onNotificationChangedCallback, deferAt
                ).also {
                    mainHandler.postDelayed(it, 500L)
                }
            }
        }

        // This build includes the stop action and media style; the compact view shows indices 0, 1
        // and 2, which are previous, play/pause and next in the order added, so stop appears only
        // in the expanded view.
        return MediaNotification(notificationId, builder.build())
    }

    /**
     * Returns false for every custom action, including the stop action's SUSPEND string.
     */
    override fun handleCustomCommand(
        session: MediaSession,
        action: String,
        extras: Bundle
    ): Boolean {
        return false
    }

    /**
     * This callback applies the loaded bitmap to the builder from one createNotification call and
     * posts the notification at once. It posts again 500 ms later unless a newer call has
     * superseded it.
     */
    private inner class ArtworkLoadCallback(
        private val builder: NotificationCompat.Builder,
        private val changeCallback: MediaNotification.Provider.Callback,
        private val requestVersion: Int,
    ) : ImageUtils.ImageLoadCallback {
        /**
         * This is the same fixed id 1 used by createNotification, so art updates replace the same
         * notification.
         */
        private val notificationId = 1

        /**
         * This flag is set by the provider when a newer request starts, and it is checked only
         * once, when onLoaded begins.
         */
        var superseded = false
        override fun onLoaded(bitmap: Bitmap?) {
            val id = notificationId
            val callback = changeCallback
            if (!superseded) {
                val builder = builder
                // A null bitmap is passed through as well, which clears the placeholder large
                // icon.
                builder.setLargeIcon(bitmap)
                try {
                    callback.onNotificationChanged(MediaNotification(id, builder.build()))
                    // 少し遅らせて再度通知する
                    val deferAt = requestVersion
                    // The re-post runs only if no newer createNotification has run: with a
                    // captured version of 5 and a new call that raises the counter to 6, the check
                    // 5 < 6 makes it return without posting.
                    mainHandler.postDelayed(
                        DelayedNotificationUpdate(id, builder, callback, deferAt),
                        500L,
                    )
                } catch (e: IllegalStateException) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        e is ForegroundServiceStartNotAllowedException
                    ) {
                        e.message
                    }
                    // Any IllegalStateException from the immediate update is recorded to
                    // Crashlytics and swallowed, so the delayed re-post is not scheduled in that
                    // case.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * This Runnable rebuilds from the shared builder, so it posts whatever that builder holds at
     * run time. It posts only while its version is still the latest.
     */
    private inner class DelayedNotificationUpdate(
        private val notificationId: Int,
        private val builder: NotificationCompat.Builder,
        private val changeCallback: MediaNotification.Provider.Callback,
        private val requestVersion: Int,
    ) : Runnable {
        override fun run() {
            val current = updateCounter.get()
            // A version below the current counter means a newer notification exists, so posting
            // now would overwrite it.
            if (requestVersion < current) return
            MediaNotification(notificationId, builder.build()).also { notification ->
                changeCallback.onNotificationChanged(notification)
            }
        }
    }

    companion object {
        /**
         * The value 0 matches neither 201 nor 202, so it gets the pause-icon fallback in
         * createNotification.
         */
        const val defaultStatus = 0
    }
}
