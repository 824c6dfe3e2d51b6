package app.ui

import com.ixvano.android.dhits.R

import android.os.Bundle
import app.coroutines.SymbolsHelper
import app.http.callbacks.ArtistInfoLoader
import app.http.callbacks.ForwardingCallbackH
import app.util.DomainUrls
import org.json.JSONObject

class RelatedArtistFragment : ArtistSearchFragment() {
    // region constants
    override val screenName = "アーティスト詳細_もっと見る_関連アーティスト"
    override val toolbarTitle: String? by lazy { getString(R.string.relation_artist) }
    override val listKey = "relatedArtist"
    override val nextIdKey = "nextRelatedArtistId"
    // endregion constants


    // region properties
    var artistId = 0L
    // endregion properties


    // region public methods
    override fun fetchArtists(isLoadNew: Boolean) {
        // Context is checked before isLoading here, so a detached fragment returns without
        // touching the flag.
        val ctx = context ?: return
        if (loading) {
            return
        }

        loading = true
        requestSeq++
        // Same paging rule: 0 for a new load, else the current item count, so 20 items give offset
        // 20. The empty-message row is not counted.
        val offset = if (isLoadNew || items == null) 0 else items!!.count { it.type != 297 }

        // build and start job
        val builder = ArtistInfoLoader(ctx)
        // The response reaches ProgramListCallback through ForwardingCallbackH, along with
        // isLoadNew.
        builder.postJsonObjectAsync(
            DomainUrls.buildApiUrl(
                builder.context,
                "artist_related_artists",
                artistId.toString()
            ),
            JSONObject().apply {
                try {
                    put("offset", offset)
                } catch (ignore: Exception) {
                }
            },
            ForwardingCallbackH(
                ProgramListCallback(
                    this,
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
        // A missing artist_id key reads as 0 through getLong's default.
        if (base != null) {
            artistId = base.getLong("artist_id")
        }
    }
    // endregion lifecycle

    companion object {
        /** The artist's related artists (artist_related_artists), opened from the artist page. */
        fun newInstance(artistId: Long): RelatedArtistFragment =
            RelatedArtistFragment().apply {
                arguments = Bundle().apply { putLong("artist_id", artistId) }
            }
    }
}
