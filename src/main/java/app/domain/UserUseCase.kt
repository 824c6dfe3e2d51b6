/*
 * Reads the current user from UserRepository, and getUserInfo simply returns the same result as
 * getUser.
 */
package app.domain

import com.ixvano.android.dhits.data.UserInfo
import com.ixvano.android.dhits.data.repository.UserRepository

class UserUseCase(private val userRepository: UserRepository) {

    fun getUser(): UserInfo? = userRepository.getUser()

    fun getUserInfo(): UserInfo? = getUser()
}
