/*
 * A ViewModel that only carries a player callback registry for its callers.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.domain.PlayerCallbackRegistry

class MenuViewModel (
    val playerUseCase: PlayerCallbackRegistry,
) : ViewModel() {

}
