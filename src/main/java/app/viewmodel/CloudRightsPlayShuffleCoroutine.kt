/*
 * Suspending extension that calls cloudRightsUseCase.playMusicShuffle directly, with no dispatcher
 * switch.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel

/**
 * playMusicShuffle の suspend 版。
 */
suspend fun CloudRightsViewModel.CloudRightsPlayShuffleCoroutine() {
    cloudRightsUseCase.playMusicShuffle()
}
