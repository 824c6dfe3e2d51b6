package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.domain.RequestHeaderUseCase

// WebViewModelの定義
class   WebViewModel(val requestHeaderUseCase: RequestHeaderUseCase) : ViewModel() {

}
