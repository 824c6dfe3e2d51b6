/*
 * Holds one play repository, exposed read-only to callers.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.PlayRepository

class PlayRepositoryHolder(repository: PlayRepository) {
    val repository: PlayRepository = repository
}
