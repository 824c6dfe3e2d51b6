/*
 * Opens the system share chooser for text from a fragment. It first saves the request id, code and
 * subject in ShareConstants. It attaches a broadcast PendingIntent so that ShareBroadcastReceiver
 * is told which target was chosen. shareWithHashTag appends a hashtag line and then delegates.
 */
package app.ui

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import app.fragment.BaseFragment
import app.util.Logger
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.service.ShareBroadcastReceiver

object ShareHelper {

    fun shareWithHashTag(fragment: BaseFragment, text: String, requestId: Long, requestCode: Int, subject: String?) {
        val message = text + "\n" + fragment.getString(R.string.share_hash_tag)
        shareText(fragment, message, requestId, requestCode, subject)
    }

    fun shareText(fragment: BaseFragment?, text: String, requestId: Long, requestCode: Int, subject: String?) {
        // Returns silently when the fragment is null or not attached to a context, leaving
        // ShareConstants unchanged.
        fragment ?: return
        val context = fragment.context ?: return

        ShareConstants.shareRequestId = requestId
        ShareConstants.shareRequestCode = requestCode
        ShareConstants.shareSubject = subject
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, text)
            type = fragment.getString(R.string.share_type)
        }

        // FLAG_MUTABLE lets the system fill in the chosen component; request code 100 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent for every share.
        val flags: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        val pendingIntent = PendingIntent.getBroadcast(context, 100, Intent(context, ShareBroadcastReceiver::class.java), flags)

        val intentSender: IntentSender = pendingIntent.intentSender

        val chooser = Intent.createChooser(intent, null, intentSender)
        try {
            fragment.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            Logger.log(e.toString())
        }
    }
}
