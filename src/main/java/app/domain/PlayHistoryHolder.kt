/*
 * Holds one play history repository, exposed read-only.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.PlayHistoryRepository

class PlayHistoryHolder(repository: PlayHistoryRepository) {
    val repository: PlayHistoryRepository = repository
}
