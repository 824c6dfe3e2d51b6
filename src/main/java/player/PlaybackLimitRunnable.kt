package player

import android.content.Context
import android.widget.Toast
import com.ixvano.android.dhits.R

/**
 * Tells the user that nothing of a task can be played (a trial task whose tracks have no one-time
 * URL). [type] is the reason code the caller gives.
 */
class PlaybackLimitRunnable(private val context: Context, private val type: Int) : Runnable {
    override fun run() {
        Toast.makeText(context.applicationContext, R.string.toast_play_error, Toast.LENGTH_SHORT).show()
    }
}
