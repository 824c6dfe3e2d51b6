/*
 * Builds a flat search result list of three sections, artists, albums and songs, from readings
 * that match one keyword. Each section starts with a category header row. It then holds either one
 * wrapped row per hit or a single empty-search message row, so the adapter always gets all three
 * headers.
 */
package app.domain

import android.content.Context

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import com.ixvano.android.dhits.data.repository.SearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchUseCase(val resourcesRepository: ResourcesRepository,
    val searchRepository: SearchRepository) {

    val context: Context get() = resourcesRepository.context
    /**
     * The three lookups run one after another on Dispatchers.IO, not in parallel, and the list is
     * then assembled on the caller's dispatcher.
     */
    suspend fun searchAll(keyword: String): ArrayList<AdapterItem> {
        val artists: List<AdapterItem> = withContext(Dispatchers.IO) {
            searchRepository.getArtistsByReading(keyword)
        }
        val albums: List<AdapterItem> = withContext(Dispatchers.IO) {
            searchRepository.getAlbumsByReading(keyword)
        }
        val musics: List<AdapterItem> = withContext(Dispatchers.IO) {
            searchRepository.getMusicsByReading(keyword)
        }

        // 451: category header, 297: empty-result message
        return with(ArrayList<AdapterItem>()) {
            add(AdapterItem(451).apply {
                put("category", resourcesRepository.getString(
                    R.string.search_category_artists))
            })
            // Each artist hit is copied into a fresh item of type 286 keyed "artist"; a null
            // artist is still passed to put.
            if (artists.isNotEmpty()) {
                artists.forEach {
                    add(AdapterItem(286).apply {
                        put("artist", it["artist"] as Artist?)
                    })
                }
            } else {
                add(AdapterItem(297).apply {
                    put("message", resourcesRepository.getString(
                        R.string.empty_search))
                })
            }
            add(AdapterItem(451).apply {
                put("category", resourcesRepository.getString(
                    R.string.search_category_albums))
            })
            if (albums.isNotEmpty()) {
                albums.forEach {
                    add(AdapterItem(293).apply {
                        put("album", it["album"] as Album?)
                    })
                }
            } else {
                add(AdapterItem(297).apply {
                    put("message", resourcesRepository.getString(
                        R.string.empty_search))
                })
            }
            add(AdapterItem(451).apply {
                put("category", resourcesRepository.getString(
                    R.string.search_category_songs))
            })
            if (musics.isNotEmpty()) {
                // Song rows differ: hits whose music value is null are skipped. A non-empty result
                // made only of such hits leaves the songs section with a header and no rows.
                musics.forEach {
                    (it["music"] as Music?)?.let { music ->
                        add(AdapterItem(287).apply {
                            put("music", music)
                        })
                    }
                }
            } else {
                add(AdapterItem(297).apply {
                    put("message", resourcesRepository.getString(
                        R.string.empty_search))
                })
            }
            // Returns the filled list. For example, one artist, no albums and two songs gives
            // header, artist, header, message, header, song, song, seven rows.
            this
        }
    }
}
