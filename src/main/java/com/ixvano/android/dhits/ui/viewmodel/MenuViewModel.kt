package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.domain.PlayerCallbackRegistry

/**
 * Holds the player callback registry and exposes no state or actions.
 */
class MenuViewModel (
    private val playerUseCase: PlayerCallbackRegistry,
) : ViewModel() {

}
