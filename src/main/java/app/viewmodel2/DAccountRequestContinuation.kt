package app.viewmodel2

import com.ixvano.android.dhits.ui.viewmodel.DAccountViewModel

/**
 * Passes null and false for the remaining requestDAccount arguments.
 */
internal suspend fun requestDAccount(viewModel: DAccountViewModel) =
    DAccountViewModel.requestDAccount(viewModel, null, false)
