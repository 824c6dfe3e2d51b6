/*
 * Lets ViewModelProvider obtain a video player view model built by the injected provider from the
 * optional playing task and a fixed title.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvano.android.dhits.data.VideoPlayingTask

/**
 * VideoPlayerViewModelを生成するためのファクトリクラス
 */
class VideoPlayerViewModelFactory internal constructor(private val provider: VideoPlayerViewModel.VideoPlayerViewModelFactory, private val task: VideoPlayingTask?) : ViewModelProvider.Factory {
    private val title = "ミュージックビデオプレイヤー"
    /**
     * modelClass is not consulted; each call asks the provider again with the same task and title.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = provider.create(task, title) as T
}
