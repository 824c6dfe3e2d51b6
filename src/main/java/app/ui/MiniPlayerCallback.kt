/*
 * Reacts to player connection events for MiniPlayerFragment. When ready, it refreshes the view
 * from the current playing task, or calls inflateIfHidden when there is none, and then attaches
 * the fragment's player callback. When the connection is lost, it calls inflateIfHidden.
 */
package app.ui

import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import player.PlayerClient

/**
 * プレーヤーから呼び戻された場合の処理クラスの定義
 */
class MiniPlayerCallback(private val fragment: MiniPlayerFragment) : PlayerClient.ConnectionListener
{
    override fun onReady()
    {
        val task = fragment.playingTask
        if (task == null)
        {
            MiniPlayerFragment.inflateIfHidden(fragment)
        } else
        {
            fragment.updateFromTask(task, false)
        }

        // If a registration already happened, the old listener is removed first so the callback is
        // added only once.
        val registered = fragment.registered.getAndSet(true)
        val callback = fragment.playerCallback
        if (registered)
        {
            fragment.musicPlayer?.removeListener(callback)
        }
        fragment.musicPlayer?.addListener(callback, false)
    }

    override fun onLost()
    {
        MiniPlayerFragment.inflateIfHidden(fragment)
    }
}
