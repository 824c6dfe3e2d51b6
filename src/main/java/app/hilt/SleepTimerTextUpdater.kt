/*
 * Writes the sleep timer state into the title text. The incoming event's value is not used; the
 * setting and the time left are read from the player repository on each call.
 */
package app.hilt

import app.livedata.Event
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel
import android.view.View

/**
 * スリープタイマーの時間をタイトル文言に設定する
 */
class SleepTimerTextUpdater(fragment: SleepTimerFragment, viewModel: SleepTimerViewModel):
(Event<Long>?) -> Unit {
    private val fragment: SleepTimerFragment
    private val viewModel: SleepTimerViewModel
    /**
     * Stores the constructor arguments in the private fields.
     */
    init {
        this.fragment = fragment
        this.viewModel = viewModel
    }


    override fun invoke(it: Event<Long>?) {
        val settingSleepTime = viewModel.playerUseCase.playerRepository.getSettingSleepTime()
        // A setting of 0 shows the not-set message and hides the image; any other value shows the
        // time left and the image.
        when (settingSleepTime) {
            // スリープモードが未設定の場合
            0 -> {
                fragment.binding.titleText.text =
                    fragment.requireContext().getString(R.string.message_sleep_timer_not_set)
                fragment.binding.imageView.visibility = View.GONE
            }
            // スリープモードが設定済の場合(タイマーenable)
            else -> {
                // The time left is put into the message as its toString form, so a value of 15
                // gives "15".
                val sleepTime = viewModel.playerUseCase.playerRepository.getSleepTimerTimeLeft()
                fragment.binding.titleText.text =
                    fragment.requireContext().getString(R.string.message_sleep_timer_remainder, sleepTime.toString())
                fragment.binding.imageView.visibility = View.VISIBLE
            }
        }
    }
}
