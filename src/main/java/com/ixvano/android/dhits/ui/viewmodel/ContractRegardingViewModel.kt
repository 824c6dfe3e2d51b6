/*
 * A ViewModel that only keeps the given login use case; it has no methods.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.domain.UserStatusChecker as LoginUseCase

class ContractRegardingViewModel(
    val loginUseCase: LoginUseCase
) : ViewModel() {
}
