package app.domain

import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import player.PlayerCallback
import player.PlayerCallbackListener

/**
 * PlayerCallbackのアダプタクラス。受け取った通知をPlayerCallbackListenerへ転送する。
 * @property callbackListener 転送先のコールバック。
 */
class PlayerCallbackAdapter internal constructor(private val callbackListener: PlayerCallbackListener) : PlayerCallback.Stub() {
    /**
     * 100曲を超えるプレイリストが分割して送られる時、その分割数を通知する。
     * @param count 分割数（未使用）。
     */
    override fun onPlayingTaskPartCount(count: Int) = callbackListener.onPlayingTaskPartCount()
    /**
     * 再生中の楽曲の再生位置を通知する。
     * @param music 再生中の楽曲。
     * @param position 再生位置（未使用）。
     * @param duration 楽曲の再生時間（未使用）。
     */
    override fun onPlaybackPosition(music: Music, position: Int, duration: Int) = callbackListener.onPlaybackPosition(music)
    /**
     * 再生中の楽曲が変わったことを通知する。
     * @param index 再生中の楽曲の位置（未使用）。
     * @param music 再生中の楽曲。
     */
    override fun onCurrentMusicChanged(index: Int, music: Music) = callbackListener.onCurrentMusicChanged(music)
    /**
     * 再生ステータスの変化を通知する。
     * @param music 再生中の楽曲。
     * @param status 再生ステータス（未使用）。
     * @param isProgram 番組の再生か否か（未使用）。
     */
    override fun onPlayStatusChanged(music: Music, status: Int, isProgram: Boolean) = callbackListener.onPlayStatusChanged(music)
    /**
     * 楽曲のMy Hits登録状態の変化を通知する。
     * @param index 楽曲の位置（未使用）。
     * @param music My Hits登録状態が変わった楽曲。
     */
    override fun onMyHitsChanged(index: Int, music: Music) = callbackListener.onMyHitsChanged(music)
    /**
     * 予約ジョブを実行したことを通知する。
     * @param task 予約ジョブ。
     * @param type ジョブの種類（未使用）。
     */
    override fun notifyPlayingTask(task: PlayingTask, type: Boolean) = callbackListener.notifyPlayingTask(task)
    /**
     * 音量の変化を通知する。
     */
    override fun onVolumeChanged() = callbackListener.onVolumeChanged()
    /**
     * 再生エラーを通知する。
     * @param code エラーコード（未使用）。
     */
    override fun onPlaybackError(code: Int) = callbackListener.onPlaybackError()
    /**
     * 停止状態へ変化した時に通知。
     */
    override fun onStopped() = callbackListener.onStopped()
    /**
     * 情報コードを通知する。
     * @param code 情報コード（未使用）。
     */
    override fun onInfo(code: Int) = callbackListener.onInfo()
    /**
     * 楽曲のダウンロード進捗を通知する。
     * @param progress 進捗（未使用）。
     * @param music ダウンロード中の楽曲。
     */
    override fun onDownloadProgress(progress: Int, music: Music) = callbackListener.onDownloadProgress(music)
    /**
     * スリープタイマーが解除されたことを通知する。
     */
    override fun onSleepTimerCanceled() = callbackListener.onSleepTimerCanceled()
    /**
     * エラー発生を通知する。
     */
    override fun onError() = callbackListener.onShuffle()
    /**
     * リピート種別の変更を通知する。
     * @param repeatType リピート種別（未使用）。
     * @param canForward 次の楽曲へ進めるか否か（未使用）。
     */
    override fun onRepeatTypeChanged(repeatType: Int, canForward: Boolean) = callbackListener.onRepeatTypeChanged()
    /**
     * 楽曲のバッファリング率を通知する。
     * @param percent バッファリング率（未使用）。
     * @param music バッファリング中の楽曲。
     */
    override fun onBufferingUpdate(percent: Int, music: Music) = callbackListener.onBufferingUpdate(music)
    /**
     * スリープタイマーの設定時と残り時間の変化時に、残り分数を通知する。
     * @param minutes 残り分数。
     */
    override fun onSleepTimerMinutesLeft(minutes: Int) = callbackListener.onSleepTimerMinutesLeft(minutes)
    /**
     * スリープタイマーが終了したことを通知する。
     */
    override fun onSleepTimerFinished() = callbackListener.onSleepTimerFinished()
    /**
     * ポジションを持つ予約ジョブを実行したことを通知する。
     * @param task 予約ジョブ。
     * @param after ジョブのポジション（未使用）。
     * @param newTask 新しいジョブか否か（未使用）。
     */
    override fun notifyPlayingTaskAt(task: PlayingTask, after: Int, newTask: Boolean) = callbackListener.notifyPlayingTaskAt(task)
    /**
     * 楽曲の再生準備が始まったことを通知する。
     * @param music 対応する楽曲。
     * @param status 再生ステータス（未使用）。
     * @param programId 番組ID（未使用）。
     */
    override fun onPlayStart(music: Music, status: Int, programId: Long) = callbackListener.onPlayStart(music)
}
