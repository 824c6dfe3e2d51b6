/*
 * Shows the lyrics of one Music item, passed in the arguments under "music", in a LyrimoView with
 * a header for title, artist, lyricist and composer. onCreate reads the item. onCreateView binds
 * the views, restores the text size and theme from AppPreferences and adds the header. onStart
 * then calls loadLyrics, which builds a track-ID request and hands it to fetchLyrics. fetchLyrics
 * resets the screen, cancels any earlier client and starts a new one. Its LyricsListener fills the
 * header on success, or on failure either falls back to a search or shows an error area, using the
 * shared lyricsParam to tell the two cases apart.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.fragment.BaseFragment
import app.util.AppPreferences
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.outline.Music
import jp.co.zennedor.lyrimokit.LyrimoClient
import jp.co.zennedor.lyrimokit.LyrimoClientBuilder
import jp.co.zennedor.lyrimokit.LyrimoClientListener
import jp.co.zennedor.lyrimokit.LyrimoError
import jp.co.zennedor.lyrimokit.LyrimoLyricsMode
import jp.co.zennedor.lyrimokit.LyrimoLyricsParam
import jp.co.zennedor.lyrimokit.LyrimoSong
import jp.co.zennedor.lyrimokit.LyrimoView

/**
 * The view fields stay null until onCreateView sets them, and the listener and theme code also
 * read them, which is why every use of them is null-safe.
 */
class MusicLyricsFragment : BaseFragment() {
    internal var lyricsView: LyrimoView? = null
    private var client: LyrimoClient? = null
    /**
     * Holds the request last passed to fetchLyrics; LyricsListener.onError reads its requestType
     * to decide whether a failed lookup may fall back to a search.
     */
    private var lyricsParam: LyrimoLyricsParam? = null

    private var reloadButton: Button? = null
    private var lyricContent: View? = null
    private var titleText: TextView? = null
    private var closeButton: ImageButton? = null
    private var header: View? = null
    private var loadingText: TextView? = null
    private var errorTitleText: TextView? = null
    var sizeUpButton: ImageView? = null
    var sizeDownButton: ImageView? = null
    private var backgroundColorButton: ImageView? = null

    private val listener: LyricsListener = LyricsListener()
    override val layoutId: Int = R.layout.fragment_lyric
    private var music: Music? = null
    /**
     * Java callers see the setter as changeTextSize. The size buttons change the value in steps of
     * 2, and it is saved under lyrics_text_size.
     */
    @set:JvmName("changeTextSize")
    var textSize: Int = 14

    /**
     * Returns without sending anything when music is null; otherwise it always starts with a
     * LYRICS request keyed by MG track ID.
     */
    private fun loadLyrics(music: Music?) {
        if (music == null) {
            return
        }

        // Prefer the track ID cached from an earlier lyrics search
        val application: DhitsApplication? = dhitsApplication
        // The plain trackId is used when there is no application or no cached value. For example,
        // trackId 42 with no cache entry is requested with id "42".
        val mgTrackId: Long = application?.getCachedLong(music.trackId) ?: music.trackId

        val lyricsParam = LyrimoLyricsParam(LyrimoLyricsParam.RequestType.LYRICS)
        lyricsParam.idType = LyrimoLyricsParam.IdType.MG_TRACK_ID
        lyricsParam.id = mgTrackId.toString()
        fetchLyrics(lyricsParam)
    }

    /**
     * Receives results from the client started by fetchLyrics; both callbacks return early when
     * the fragment has no view, so a late result changes nothing.
     */
    private inner class LyricsListener : LyrimoClientListener {
        override fun onCompleted(result: Any) {
            val content = getView()?:return
            // Without the inflated header there is nowhere to show song data, so the result is
            // dropped.
            val header: View = header?:return

            content.findViewById<View>(R.id.textview_lyrics_loading).visibility =
                View.GONE

            // The result is cast to LyrimoSong. Each header field is filled only when the song
            // carries it; otherwise it keeps the blank text set by fetchLyrics.
            val song = result as LyrimoSong
            if (song.title != null) {
                (header.findViewById<View>(R.id.lyric_title) as TextView).text =
                    song.title
            }
            if (song.artist != null) {
                (header.findViewById<View>(R.id.lyric_artist) as TextView).text =
                    song.artist
            }
            if (song.lyricist != null) {
                (header.findViewById<View>(R.id.lyric_writer) as TextView).text =
                    getString(R.string.message_writer, song.lyricist)
            }
            if (song.composer != null) {
                (header.findViewById<View>(R.id.lyric_composer) as TextView).text =
                    getString(R.string.message_composer, song.composer)
            }

            // Caches the returned MG track ID under this music's trackId, so the next loadLyrics
            // for the same track requests that ID. This lets the result of a search be reused as a
            // direct lookup.
            if (song.mgTrackId != null) {
                music?.let { music: Music ->
                    val application = dhitsApplication
                    application?.putCachedLong(music.trackId, java.lang.Long.valueOf(song.mgTrackId))
                }
            }
        }

        /**
         * Cancellation comes from fetchLyrics or onDestroy, and neither needs any change to the
         * screen here.
         */
        override fun onCancelled() {
        }

        override fun onError(lyrimoError: LyrimoError) {
            val view = view ?: return

            view.findViewById<View>(R.id.textview_lyrics_loading).visibility =
                View.GONE

            // Only HTTP status 200 together with result status code 5 counts as nothing found;
            // every other error shows the generic error text with a reload button.
            if (lyrimoError.httpStatusCode == 200 &&
                lyrimoError.resultStatusCode == 5
            ) {
                val lyricsParam = lyricsParam
                // A failed LYRICS request is retried once as a SEARCH. The retry sets lyricsParam
                // to SEARCH, so a second failure lands in the else branch and the chain ends
                // there.
                if (lyricsParam?.requestType == LyrimoLyricsParam.RequestType.LYRICS) {
                    // Nothing found by track ID: retry as a search by title, artist and album
                    val music = music
                    val newLyricsParam = LyrimoLyricsParam(LyrimoLyricsParam.RequestType.SEARCH)

                    // When music is null the search is still sent, just without title, artist or
                    // album.
                    music?.let {
                        newLyricsParam.title = music.musicTitle
                        newLyricsParam.artist = music.artistName
                        newLyricsParam.album = music.albumTitle
                    }

                    fetchLyrics(newLyricsParam)
                } else {
                    (view.findViewById<View>(
                        R.id.textview_title_lyrics_error
                    ) as TextView).text = getString(R.string.title_lyrics_nothing)
                    // Shows the nothing-found title with the detail message and the reload button
                    // hidden.
                    view.findViewById<View>(R.id.area_lyrics_error).visibility =
                        View.VISIBLE
                    view.findViewById<View>(R.id.textview_message_lyrics_error).visibility =
                        View.GONE
                    reloadButton?.visibility = View.GONE
                }
            } else {
                (view
                    .findViewById<View>(R.id.textview_title_lyrics_error) as TextView)
                    .text = getString(R.string.title_lyrics_error)
                view.findViewById<View>(R.id.textview_lyrics_loading)
                    .visibility = View.GONE
                view.findViewById<View>(R.id.area_lyrics_error).visibility =
                    View.VISIBLE
                view.findViewById<View>(R.id.textview_message_lyrics_error)
                    .visibility = View.VISIBLE
                // The reload button calls loadLyrics, which starts over from the track-ID request
                // and not from the last search.
                reloadButton?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every request goes through here, both the first lookup from loadLyrics and the search
     * fallback from onError.
     */
    fun fetchLyrics(lyricsParam: LyrimoLyricsParam) {
        // Clears the header only once the lyrics view exists, so song data from an earlier result
        // is not shown while the new request loads.
        if (lyricsView != null) {
            header?.let { header: View ->
                (header.findViewById<View>(R.id.lyric_title) as TextView).text = ""
                (header.findViewById<View>(R.id.lyric_artist) as TextView).text = ""
                (header.findViewById<View>(R.id.lyric_writer) as TextView).text = ""
                (header.findViewById<View>(R.id.lyric_composer) as TextView).text = ""
            }
        }

        view?.findViewById<View>(R.id.area_lyrics_error)?.setVisibility(View.GONE)

        getView()?.findViewById<View>(R.id.textview_lyrics_loading)?.setVisibility(View.VISIBLE)

        // Stops a request that is still running before a new one replaces it in client.
        client?.cancel()

        // Stored before execute so that onError sees the request type of this call.
        this@MusicLyricsFragment.lyricsParam = lyricsParam
        val builder = LyrimoClientBuilder(context, lyricsView, lyricsParam)

        client = builder.create()
        builder.setLyrimoClientListener(listener)

        client?.execute()
    }

    /**
     * Picks the dark or light colour set and applies it through applyTextColors. It swaps the
     * toggle and close icons to match, then saves the choice, so the stored preference follows the
     * theme last applied. Returns early, saving nothing, when the content view or the context is
     * missing.
     */
    private fun applyTheme(isDarkBackground: Boolean) {
        lyricContent?:return
        val context = context?:return
        if (isDarkBackground) {
            applyTextColors(
                ContextCompat.getColor(context,
                R.color.lyric_text_color_default_dark
            ),
                ContextCompat.getColor(context,
                R.color.lyric_text_color_over_dark
            ),
                ContextCompat.getColor(context,
                R.color.lyric_color_title_dark
            ),
                (ContextCompat.getColor(context,
                R.color.lyric_background_dark
            )))

            backgroundColorButton?.setImageResource(R.drawable.lyrics_button_bg_toggle_black)
            closeButton?.setImageResource(R.drawable.ic_vector_arrow_under_white)
            AppPreferences.store.setLyricsBackgroundColor(context, AppPreferences.DARK_BACKGROUND)
        } else {
            applyTextColors(
                ContextCompat.getColor(context,
                R.color.lyric_text_color_default
            ),
                ContextCompat.getColor(context,
                R.color.lyric_text_color_over
            ),
                ContextCompat.getColor(context,
                R.color.lyric_color_title
            ),
                (ContextCompat.getColor(context,
                R.color.lyric_background
            )))

            backgroundColorButton?.setImageResource(R.drawable.lyrics_button_bg_toggle_gray)
            closeButton?.setImageResource(R.drawable.ic_vector_arrow_under_dark_gray)
            AppPreferences.store.setLyricsBackgroundColor(context, AppPreferences.LIGHT_BACKGROUND)
        }
    }

    /**
     * titleColor goes to the screen title and the song title. defaultColor goes to the other
     * header lines, the error title and the loading text. overColor reaches only the lyrics view's
     * colour pair.
     */
    private fun applyTextColors(defaultColor: Int, overColor: Int, titleColor: Int, background: Int) {
        lyricContent?.setBackgroundColor(background)

        val lyricsView = lyricsView
        lyricsView?.setTextColorPair(defaultColor, overColor)

        titleText?.setTextColor(titleColor)
        errorTitleText?.setTextColor(defaultColor)
        loadingText?.setTextColor(defaultColor)

        val header = header
        header?.let { header: View ->
            (header.findViewById<View>(R.id.lyric_title) as TextView).setTextColor(titleColor)
            (header.findViewById<View>(R.id.lyric_artist) as TextView).setTextColor(defaultColor)
            (header.findViewById<View>(R.id.lyric_writer) as TextView).setTextColor(defaultColor)
            (header.findViewById<View>(R.id.lyric_composer) as TextView).setTextColor(defaultColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // music may be null here, and then onStart never loads anything.
        music = arguments?.getParcelable("music")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Falls back to 14 when no size has been stored.
        textSize = AppPreferences.store.getInt(requireContext(), 14, "lyrics_text_size")

        lyricsView = (view.findViewById<View>(R.id.lyrics) as? LyrimoView)?.apply {
            setLyricsMode(LyrimoLyricsMode.TEXT)
            setMinTextSize(1, textSize.toFloat())
        }

        reloadButton = (view.findViewById<View>(R.id.button_lyrics_reload) as? Button)?.apply {
            setOnClickListener { v: View ->
                if (!v.isEnabled) {
                    return@setOnClickListener
                }
                loadLyrics(music)
            }
        }

        lyricContent = view.findViewById<View>(R.id.lyric_content)
        // Tapping the title or the close button pops this fragment off the parent back stack.
        titleText = view.findViewById<View>(R.id.text_title) as TextView?
        titleText?.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        closeButton = view.findViewById<View>(R.id.button_close) as ImageButton?
        closeButton?.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        backgroundColorButton = (view.findViewById<View>(R.id.button_background_color) as? ImageView)?.apply {
            // Toggles between the dark and the light theme
            setOnClickListener {
                // Reads the stored preference rather than a field, so each click flips whatever
                // theme was saved last; an unrecognised stored value makes the click do nothing.
                when (AppPreferences.store.getLyricsBackgroundColor(requireContext())) {
                    AppPreferences.DARK_BACKGROUND -> {
                        applyTheme(false)
                    }

                    AppPreferences.LIGHT_BACKGROUND -> {
                        applyTheme(true)
                    }
                    else -> {}
                }
            }
        }

        sizeUpButton = (view.findViewById<View>(R.id.button_size_up) as? ImageView)?.apply {
            // Starts disabled when the size is already at the cap of 20. From 14, clicks give 16,
            // 18 and 20, and the last one disables it. Each click re-enables the down button, sets
            // the lyrics view's minimum size and saves the value.
            isEnabled = (textSize != 20)
            setOnClickListener {
                textSize += 2
                isEnabled = (textSize != 20)
                sizeDownButton?.isEnabled = true
                lyricsView?.setMinTextSize(1, textSize.toFloat())

                AppPreferences.store.setInt(
                    requireContext(),
                    "lyrics_text_size",
                    textSize
                )
            }
        }


        sizeDownButton = (view.findViewById<View>(R.id.button_size_down) as? ImageView)?.apply {
            // Mirrors the up button with a floor of 10: from 14, clicks give 12 and then 10, which
            // disables it.
            isEnabled = (textSize != 10)
            setOnClickListener {
                textSize -= 2
                isEnabled = (textSize != 10)
                sizeUpButton?.isEnabled = true
                lyricsView?.setMinTextSize(1, textSize.toFloat())

                AppPreferences.store.setInt(
                    requireContext(),
                    "lyrics_text_size",
                    textSize
                )
            }
            }

        loadingText = view.findViewById<View>(R.id.textview_lyrics_loading) as TextView?
        errorTitleText = view.findViewById<View>(R.id.textview_title_lyrics_error) as TextView

        // Inflated without a parent and added to the lyrics view as its header. It must exist
        // before the theme below colours it.
        header = requireActivity().layoutInflater.inflate(R.layout.header_lyrics, null)

        lyricsView?.addHeaderView(header)

            // Applies the saved theme now that all views are bound; with no recognised stored
            // value, no theme is applied and nothing is saved.
            when (AppPreferences.store.getLyricsBackgroundColor(context)) {
                AppPreferences.DARK_BACKGROUND -> {
                    applyTheme(true)
                }

                AppPreferences.LIGHT_BACKGROUND -> {
                    applyTheme(false)
                }
                else -> {}
            }

        return view
    }

    /**
     * Cancels the running request and drops the client and the three button listeners; the other
     * view fields keep their values.
     */
    override fun onDestroy() {
        client?.cancel()
        client = null

        sizeUpButton?.setOnClickListener(null)
        sizeUpButton = null

        sizeDownButton?.setOnClickListener(null)
        sizeDownButton = null

        backgroundColorButton?.setOnClickListener(null)
        backgroundColorButton = null

        super.onDestroy()
    }

    /**
     * Resets only the content background from the stored preference, using its own pair of colour
     * resources; text colours stay as applyTheme left them.
     */
    override fun onResume() {
        super.onResume()
        when (AppPreferences.store.getLyricsBackgroundColor(requireContext())) {
            AppPreferences.DARK_BACKGROUND -> {
                lyricContent?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(),
                        R.color.alvono_black
                ))
            }

            AppPreferences.LIGHT_BACKGROUND -> {
                lyricContent?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(),
                        R.color.alvono_light_gray
                ))
            }
            else -> {}
        }
    }

    /**
     * Runs on every start, so returning to the fragment sends a fresh request from the track-ID
     * step.
     */
    override fun onStart() {
        super.onStart()
        val music = music
        if (music != null) {
            loadLyrics(music)
        }
    }

}
