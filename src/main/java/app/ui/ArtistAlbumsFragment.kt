package app.ui

import android.os.Bundle
import com.ixvano.android.dhits.R
import app.http.callbacks.ArtistInfoLoader
import app.http.callbacks.ApiCallbackWrapper
import app.util.DomainUrls
import app.util.Logger
import org.json.JSONObject

/**
 * Artist albums fragment - displays albums from a specific artist.
 * Extends AlbumListFragment to reuse all album list functionality.
 */
class ArtistAlbumsFragment : AlbumListFragment() {

    /**
     * Stays 0 when the arguments lack ARTIST_ID, and the request then uses "0" as the path
     * segment.
     */
    private var artistId: Long = 0

    private val title = "アーティスト詳細_もっと見る_アルバム"
    private val albumLabel by lazy { getString(R.string.album) }
    private val listKey = "artistAlbumList"

    override val screenName: String get() = title

    override val albumListKey: String get() = listKey

    override val toolbarTitle: String get() = albumLabel

    override fun loadAlbums(reload: Boolean) {
        // Blocks overlapping page requests; loading is set here but never cleared in this class.
        if (loading) return
        val context = context ?: return
        loading = true

        // A reload, or no list yet, starts at offset 0; otherwise the next page starts after the
        // loaded items, e.g. 20 loaded gives offset 20. The empty-message row is not counted.
        val requestOffset = if (reload || items == null) 0 else items!!.count { it.type != 297 }
        val loader = ArtistInfoLoader(context)
        val callback = AlbumSearchCallback(this@ArtistAlbumsFragment, reload)
        val params = JSONObject()
        try {
            params.put("offset", requestOffset)
        } catch (e: Exception) {
            Logger.d(e)
        }
        loader.postJson(
            DomainUrls.buildApiUrl(loader.getBaseUrl(), "artist_albums", arrayOf(artistId.toString())),
            params,
            ApiCallbackWrapper(callback)
        )
    }

    companion object {
        const val ARTIST_ID = "artist_id"

        /** The artist's albums (artist_albums), opened from the artist page. */
        fun newInstance(artistId: Long, referer: String?): ArtistAlbumsFragment =
            ArtistAlbumsFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARTIST_ID, artistId)
                    putString("referer", referer)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null && args.containsKey(ARTIST_ID)) {
            artistId = args.getLong(ARTIST_ID)
        }
    }
}
