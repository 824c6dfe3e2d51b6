package app.domain

import com.ixvano.android.dhits.data.repository.PermissionRepository

/**
 * Holds the permission repository, which callers ask directly; repository and permissionChecker
 * are the names some callers use for it.
 */
class PermissionUseCase(val permissionRepository: PermissionRepository) {

    val repository: PermissionRepository
        get() = permissionRepository

    val permissionChecker: PermissionRepository
        get() = permissionRepository
}
