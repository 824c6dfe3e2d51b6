/*
 * Lists an artist's songs in pages by posting to the artist_musics endpoint, with the artist id in
 * the URL and a JSON offset in the body. newInstance stores the id in the arguments and onCreate
 * reads it back, so loadSearchResults sends id 0 if it runs before that. The response passes
 * through ApiCallbackWrapper to SearchResponseCallback, which gets this fragment, a main-thread
 * Handler and the new-load flag.
 */
package app.ui

import com.ixvano.android.dhits.R

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.coroutines.SymbolsHelper
import app.http.callbacks.ApiClient
import app.http.callbacks.ApiCallbackWrapper
import app.http.callbacks.ArtistInfoLoader
import app.util.DomainUrls
import org.json.JSONObject

class ArtistMusicFragment : SearchResultFragment() {

    private val screenTag = "アーティスト詳細_もっと見る_楽曲"
    private val titleLazy = SymbolsHelper.createSynchronizedLazy {
        getString(R.string.music)
    }
    override val responseListKey = "artistMusicList"
    override val screenName: String
        get() = screenTag
    override val toolbarTitle: String?
        get() = titleLazy.value


    // region properties
    private var artistId = 0L
    // endregion properties


    // region public methods
    override fun loadSearchResults(isLoadNew: Boolean) {
        // Drops the call while a request is in flight; isLoading is set below and never cleared in
        // this class.
        if (isLoading) {
            return
        }

        val context = context ?: return

        isLoading = true

        // A new load or a missing list starts at 0; otherwise the offset is the count so far, so
        // 30 loaded songs request offset 30.
        val offset = if (isLoadNew || itemList == null) 0 else itemList!!.size
        val client: ApiClient
        client = ArtistInfoLoader(context)
        client.postJsonObjectAsync(
            DomainUrls.buildApiUrl(
                client.context,
                "artist_musics",
                artistId.toString()
            ),
            JSONObject().apply {
                try {
                    put(
                        "offset",
                        offset
                    )
                } catch (ignore: Exception) {
                }
            },
            ApiCallbackWrapper(
                SearchResponseCallback(
                    this,
                    Handler(Looper.getMainLooper()),
                    isLoadNew
                )
            )
        )
    }
    // endregion public methods


    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val base = arguments
        // Without the key, artistId stays 0.
        if (base == null || !base.containsKey("artist_id")) {
            return
        }
        artistId = base.getLong("artist_id")
    }
    // endregion lifecycle

    companion object {
        /** The artist's songs (artist_musics), opened from the artist page. */
        fun newInstance(artistId: Long, referer: String?): ArtistMusicFragment =
            ArtistMusicFragment().apply {
                // These keys must match the ones onCreate reads; referer is not read in this
                // class.
                arguments = Bundle().apply {
                    putLong("artist_id", artistId)
                    putString("referer", referer)
                }
            }
    }
}
