package com.ixvano.android.dhits.ui.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

/**
 * About画面 ViewModel
 */
@StabilityInferred(parameters = 0)
class AboutViewModel: ViewModel()
