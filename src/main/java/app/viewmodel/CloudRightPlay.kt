/*
 * Suspends while the view model's cloud-rights use case plays the given right's music.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel

class CloudRightPlay(
    private val viewModel: CloudRightsViewModel,
    private val right: CloudRight
) {
    suspend fun run() { viewModel.cloudRightsUseCase.playMusic(right) }
}
