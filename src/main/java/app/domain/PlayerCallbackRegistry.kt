package app.domain

import com.ixvano.android.dhits.data.repository.PlayerRepository
import player.PlayerCallback
import player.PlayerCallbackListener

/**
 * PlayerCallbackの登録・解除を管理するクラス。
 *
 * プロパティ:
 * - callbacks: 登録済みコールバックのマップ。
 * - playerRepository: プレイヤーリポジトリ。
 */
class PlayerCallbackRegistry(val playerRepository: PlayerRepository) {

    val player: PlayerRepository get() = playerRepository
    // コールバック
    private val callbacks: MutableMap<String, PlayerCallback> = LinkedHashMap()

    /**
     * コールバックの登録を解除し、マップから外す。
     *
     * @param callbackListener [PlayerCallbackListener] 実装クラス。
     */
    /** Minutes the running sleep timer has left, 0 without one. */
    val timeLeft: Int
        get() = playerRepository.getSleepTimerTimeLeft()

    /** Minutes the running sleep timer was set to, 0 without one. */
    val settingSleepTime: Int
        get() = playerRepository.getSettingSleepTime()

    /**
     * Registers [callbackListener] with the player through a [PlayerCallbackAdapter], keyed like
     * unregisterCallback; a listener already registered is left as it is.
     */
    fun registerCallback(callbackListener: PlayerCallbackListener) {
        if (callbacks.containsKey(callbackListener.toString())) {
            return
        }
        val adapter = PlayerCallbackAdapter(callbackListener)
        callbacks[callbackListener.toString()] = adapter
        playerRepository.registerPlayerCallback(adapter)
    }

    fun unregisterCallback(callbackListener: PlayerCallbackListener) {
        // Entries are keyed by toString(), so listeners whose strings are equal share one entry.
        val adapter = callbacks[callbackListener.toString()]
        if (adapter != null) {
            // If this throws, the entry stays in the map.
            playerRepository.unregisterPlayerCallback(adapter)
            callbacks.remove(callbackListener.toString())
        }
    }
}
