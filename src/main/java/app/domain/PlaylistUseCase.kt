/*
 * Bundles the playlist and preference repositories as public properties, and the playlist
 * continuations call playlistRepository on it directly.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.PlaylistRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository

class PlaylistUseCase(
    val playlistRepository: PlaylistRepository,
    val preferenceRepository: PreferenceRepository
)
