package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.domain.LibraryUseCase
import app.domain.PermissionUseCase

/**
 * library画面
 */
class LibraryViewModel(
    private val permissionUseCase: PermissionUseCase,
    private val resourcesUseCase: LibraryUseCase
) : ViewModel() {

}
