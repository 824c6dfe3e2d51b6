package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.DAccountViewModel

/**
 * Requests the d account with an empty masking value, flagged as not obtained.
 */
internal suspend fun requestDAccount(viewModel: DAccountViewModel) =
    viewModel.loadDAccount("", false)
