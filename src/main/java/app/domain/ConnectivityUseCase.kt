package app.domain

import com.ixvano.android.dhits.data.repository.ConnectivityRepository

/**
 * Whether the device is online; the repository also tells Wi-Fi apart.
 */
class ConnectivityUseCase(val connectivityRepository: ConnectivityRepository) {

    fun isConnected(): Boolean = connectivityRepository.isOnline()
}
