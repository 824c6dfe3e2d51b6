package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 「お知らせ」画面のViewModel
 */
class InformationViewModel : ViewModel()
