package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.domain.LibraryUseCase
import app.domain.PermissionUseCase

/**
 * library画面
 */
class LibraryViewModel(
    internal val permissionUseCase: PermissionUseCase,
    internal val resourcesUseCase: LibraryUseCase
) : ViewModel() {

}
