/*
 * Shows lyrics for the current track in a bottom sheet, fetched through a LyrimoClient. Once the
 * activity is created, the fragment takes the playing task from PlayerActivity and registers a
 * player listener. It then posts a short delayed call that loads lyrics for the current music, and
 * later player events reload them. loadLyrics chooses an ID request (preferring a cached ID) or a
 * title/artist/album search. requestLyrics allows one request at a time through the requesting
 * flag, which the client listener clears on completion or error. Text size (10 to 20 in steps of
 * 2) and the dark or light theme drive the view, and the theme choice is saved in AppPreferences.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.fragment.BottomSheetBaseFragment
import app.navigation.getDhitsApplication
import app.util.AppPreferences
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import jp.co.zennedor.lyrimokit.LyrimoClient
import jp.co.zennedor.lyrimokit.LyrimoClientBuilder
import jp.co.zennedor.lyrimokit.LyrimoClientListener
import jp.co.zennedor.lyrimokit.LyrimoError
import jp.co.zennedor.lyrimokit.LyrimoLyricsMode
import jp.co.zennedor.lyrimokit.LyrimoLyricsParam
import jp.co.zennedor.lyrimokit.LyrimoSong
import jp.co.zennedor.lyrimokit.LyrimoView
import java.net.HttpURLConnection
import kotlin.math.max
import kotlin.math.min

class LyricsFragment : BottomSheetBaseFragment() {
    var sizeUpButton: ImageView? = null
    var sizeDownButton: ImageView? = null
    private var backgroundColorButton: ImageView? = null
    private var closeButton: ImageButton? = null
    private var playingTask: PlayingTask? = null
    private var handler: Handler? = null
    /**
     * True from the start of a request until the client listener reports an error or completion;
     * while true, requestLyrics drops new calls instead of queuing them.
     */
    private var requesting: Boolean = false
    private var lyricsView: LyrimoView? = null
    private var client: LyrimoClient? = null
    /**
     * Parameters of the latest request; onError reads its request type to decide between a search
     * fallback and the "nothing" message.
     */
    private var lyricsParam: LyrimoLyricsParam? = null
    /**
     * Inflated in onCreateView and added to the lyrics view; applyColors and onCompleted look up
     * its title, artist, writer and composer text views.
     */
    private var headerView: View? = null
    private var loadingView: TextView? = null

    private var errorArea: View? = null
    private var errorTitleView: TextView? = null
    private var errorMessageView: TextView? = null
    private var reloadButton: Button? = null

    private var contentView: View? = null
    private var titleView: TextView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? PlayerActivity)?.let {
            playingTask = it.playingTask
            it.addPlayerListener(playerListener)
        }
        // The handler is created in onCreate, which runs first, so the post goes to the main
        // thread 10 ms later; with no PlayerActivity the task stays null and initialize loads
        // nothing.
        handler?.postDelayed(this::initialize, 10)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set back to null in onDestroy, after which the safe call in onActivityCreated posts
        // nothing.
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val application = context?.applicationContext as? DhitsApplication
        val repository = application?.repository
        repository?.logScreenViewWithContract("歌詞")
        val root = super.onCreateView(inflater, container, savedInstanceState)
        lyricsView = (root.findViewById<View>(R.id.lyrics) as LyrimoView).apply {
            setLyricsMode(LyrimoLyricsMode.LINE)
        }
        // The loaded size also sets the starting enabled state of the size buttons below: size-up
        // is disabled only at 20 and size-down only at 10.
        textSize = AppPreferences.getInt(requireContext(), 14, "lyrics_text_size")
        setTextSize(textSize)
        loadingView = root.findViewById(R.id.textview_lyrics_loading)
        errorArea = root.findViewById(R.id.area_lyrics_error)
        errorTitleView = root.findViewById<View>(R.id.textview_title_lyrics_error) as TextView
        errorMessageView = root.findViewById<View>(R.id.textview_message_lyrics_error) as TextView
        reloadButton = (root.findViewById<View>(R.id.button_lyrics_reload) as Button).apply {
            // Reload sends a LYRICS-type request with no ID or search fields set, and is ignored
            // while another request is still running.
            setOnClickListener { view: View? -> requestLyrics(LyrimoLyricsParam(LyrimoLyricsParam.RequestType.LYRICS)) }
        }
        contentView = root.findViewById(R.id.lyric_content)
        titleView = root.findViewById<TextView>(R.id.text_title).apply {
            setOnClickListener { view: View? -> activity?.onBackPressed() }
        }
        backgroundColorButton = (root.findViewById<View>(R.id.button_background_color) as ImageView).apply {
            // Toggles the theme: a stored DARK preference switches to light, anything else to
            // dark, and applyTheme then stores the new choice.
            setOnClickListener { view: View? ->
                when (AppPreferences.getLyricsBackgroundColor(context)) {
                    AppPreferences.LyricsBackgroundColor.DARK -> applyTheme(false)
                    else -> applyTheme(true)
                }
            }
        }
        sizeUpButton = (root.findViewById<View>(R.id.button_size_up) as ImageView).apply {
            isEnabled = (textSize != 20)
            setOnClickListener { view: View? ->
                textSize = min(20, textSize + 2)
                setTextSize(textSize)
                isEnabled = (textSize != 20)
                sizeDownButton?.isEnabled = (textSize != 10)
            }
        }
        sizeDownButton = (root.findViewById<View>(R.id.button_size_down) as ImageView).apply {
            isEnabled = (textSize != 10)
            setOnClickListener { view: View? ->
                textSize = max(10, textSize - 2)
                setTextSize(textSize)
                isEnabled = (textSize != 10)
                sizeUpButton?.isEnabled = (textSize != 20)
            }
        }
        closeButton = root.findViewById<ImageButton>(R.id.button_close).apply {
            setOnClickListener { view: View? -> dismiss() }
        }
        // Must be added before the theme is applied below, because applyColors colors the header's
        // text views.
        headerView = requireActivity().layoutInflater.inflate(R.layout.header_lyrics, null)
        lyricsView?.addHeaderView(headerView)
        // Only an explicit DARK or LIGHT preference applies a theme here; any other value leaves
        // the layout's own colors.
        when (AppPreferences.getLyricsBackgroundColor(context)) {
            AppPreferences.LyricsBackgroundColor.DARK -> applyTheme(true)
            AppPreferences.LyricsBackgroundColor.LIGHT -> applyTheme(false)
            else -> {}
        }
        return root
    }

    /**
     * Cancels the running request and drops click listeners, the handler and the player listener,
     * so later player events no longer reach loadLyrics.
     */
    override fun onDestroy() {
        headerView = null
        client?.cancel()
        client = null
        sizeUpButton?.setOnClickListener(null)
        sizeUpButton = null
        sizeDownButton?.setOnClickListener(null)
        sizeDownButton = null
        backgroundColorButton?.setOnClickListener(null)
        backgroundColorButton = null
        handler = null
        (activity as? PlayerActivity)?.removePlayerListener(playerListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored theme each time the sheet resumes, using the same DARK/LIGHT rule
        // as onCreateView.
        when (AppPreferences.getLyricsBackgroundColor(context)) {
            AppPreferences.LyricsBackgroundColor.DARK -> applyTheme(true)
            AppPreferences.LyricsBackgroundColor.LIGHT -> applyTheme(false)
            else -> {}
        }
    }

    override fun dismiss() {
        // Closing uses dismissAllowingStateLoss, so dismissing still works after the host's state
        // has been saved.
        dismissAllowingStateLoss()
    }

    private fun initialize() {
        loadLyrics(playingTask?.currentMusic)
    }

    /**
     * A non-negative trackId always leads to an ID request, using the cached ID for that trackId
     * when present. A negative trackId looks up a cached ID under mSMediaId and falls back to a
     * search when none exists; for example, trackId -1 with no cache entry yields a SEARCH
     * request. It returns without showing the loading text when music or the application is
     * missing.
     */
    internal fun loadLyrics(music: Music?) {
        val music = music ?: return
        val application = getDhitsApplication() ?: return

        // The loading text stays up until the listener's onError or onCompleted hides it.
        loadingView?.visibility = View.VISIBLE

        val lyricsParam = if (music.trackId >= 0) {
            val cachedId = application.getCachedLong(music.trackId) ?: music.trackId
            LyrimoLyricsParam(LyrimoLyricsParam.RequestType.LYRICS).apply {
                setIdType(LyrimoLyricsParam.IdType.MG_TRACK_ID)
                setId(cachedId.toString())
            }
        } else {
            val cachedId = application.getCachedLong(music.mSMediaId)
            if (cachedId != null) {
                LyrimoLyricsParam(LyrimoLyricsParam.RequestType.LYRICS).apply {
                    setIdType(LyrimoLyricsParam.IdType.MG_TRACK_ID)
                    setId(cachedId.toString())
                }
            } else {
                buildSearchParam(music)
            }
        }
        requestLyrics(lyricsParam)
    }

    /**
     * Hides any earlier error, cancels the previous client, sets the lyrics mode and stores param
     * for onError before creating and running a new client.
     */
    private fun requestLyrics(param: LyrimoLyricsParam) {
        if (requesting) {
            return
        }
        errorArea?.visibility = View.GONE
        client?.cancel()
        val task = playingTask
        // Trial playback tasks get TEXT mode and every other case, including no task, gets LINE.
        if (task != null && task.isTrial) {
            lyricsView?.setLyricsMode(LyrimoLyricsMode.TEXT)
        } else {
            lyricsView?.setLyricsMode(LyrimoLyricsMode.LINE)
        }
        lyricsParam = param
        val builder = LyrimoClientBuilder(context, lyricsView, lyricsParam)
        client = builder.create()
        builder.setLyrimoClientListener(listener)
        client?.execute()
        requesting = true
    }

    private fun applyTheme(blackTheme: Boolean) {
        // Before the view exists, or once the context is gone, it returns early, so neither the
        // colors nor the stored preference change.
        contentView ?: return
        val context = context ?: return
        when (blackTheme) {
            true -> {
                val lightColor = ContextCompat.getColor(context, R.color.lyric_text_color_default_dark)
                val darkColor = ContextCompat.getColor(context, R.color.lyric_text_color_over_dark)
                val titleColor = ContextCompat.getColor(context, R.color.lyric_color_title_dark)
                val backgroundColor = ContextCompat.getColor(context, R.color.lyric_background_dark)
                applyColors(lightColor, darkColor, titleColor, backgroundColor)
                backgroundColorButton?.setImageResource(R.drawable.lyrics_button_bg_toggle_black)
                closeButton?.setImageResource(R.drawable.ic_vector_arrow_under_white)
            }
            else -> {
                val lightColor = ContextCompat.getColor(context, R.color.lyric_text_color_default)
                val darkColor = ContextCompat.getColor(context, R.color.lyric_text_color_over)
                val titleColor = ContextCompat.getColor(context, R.color.lyric_color_title)
                val backgroundColor = ContextCompat.getColor(context, R.color.lyric_background)
                applyColors(lightColor, darkColor, titleColor, backgroundColor)
                backgroundColorButton?.setImageResource(R.drawable.lyrics_button_bg_toggle_gray)
                closeButton?.setImageResource(R.drawable.ic_vector_arrow_under_dark_gray)
            }
        }
        // Saving after the colors are applied lets onResume and the next onCreateView reapply the
        // same theme.
        AppPreferences.setLyricsBackgroundColor(context,
                if (blackTheme) AppPreferences.LyricsBackgroundColor.DARK else AppPreferences.LyricsBackgroundColor.LIGHT)
    }

    /**
     * defaultColor goes to the lyrics body, the error title, the loading text and the header's
     * artist, writer and composer; titleColor goes to the sheet title and the header title;
     * overColor is the second color of the lyrics pair.
     */
    private fun applyColors(defaultColor: Int, overColor: Int, titleColor: Int, backgroundColor: Int) {
        contentView?.setBackgroundColor(backgroundColor)
        lyricsView?.setTextColorPair(defaultColor, overColor)
        titleView?.setTextColor(titleColor)
        errorTitleView?.setTextColor(defaultColor)
        loadingView?.setTextColor(defaultColor)
        (headerView?.findViewById<View>(R.id.lyric_title) as TextView).setTextColor(titleColor)
        (headerView?.findViewById<View>(R.id.lyric_artist) as TextView).setTextColor(defaultColor)
        (headerView?.findViewById<View>(R.id.lyric_writer) as TextView).setTextColor(defaultColor)
        (headerView?.findViewById<View>(R.id.lyric_composer) as TextView).setTextColor(defaultColor)
    }

    /**
     * Renaming the JVM setter avoids a clash between this property's generated setTextSize(int)
     * and the setTextSize(Int) method below.
     */
    @set:JvmName("changeTextSize")
    var textSize: Int = 14

    /**
     * Applies the size as the lyrics view's minimum text size in dp and redraws; it does not
     * change the textSize property.
     */
    fun setTextSize(textSize: Int) {
        lyricsView?.setMinTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
        lyricsView?.invalidate()
    }

    private val playerListener = object : PlayerActivity.PlayerListener {
        override fun onPlayerUpdated() {
        }

        override fun onPlaybackError(code: Int) {
        }

        override fun onPositionChanged(position: Int) {
        }

        // Lyrics reload when a task loads or changes, when the music changes, and when a track
        // starts. Other player events are ignored.
        override fun onPlayingTask(playingTask: PlayingTask) {
            loadLyrics(playingTask.currentMusic)
        }

        override fun onMusicStatusChanged(music: Music?, playingState: Int) {
        }

        override fun onMusicChanged(music: Music?) {
        }

        override fun onPlayingTaskChanged(playingTask: PlayingTask?) {
            // A null task is ignored and the current lyrics stay.
            playingTask ?: return
            loadLyrics(playingTask.currentMusic)
        }

        override fun onPlayerEvent(index: Int, music: Music?) {
        }

        override fun onMusicChanged(music: Music?, playingState: Int) {
            loadLyrics(music)
        }

        // This runs on every play-status change, and a call that arrives while a request is
        // running is dropped by requestLyrics.
        override fun onPlayStatusChanged(music: Music?, playingState: Int) {
            loadLyrics(music)
        }

        override fun onMusicPosition(position: Int, duration: Int) {
        }

        override fun onRepeatType(repeatType: Int, canForward: Boolean, isTrial: Boolean) {
        }

        override fun onMusicChange(music: Music?, index: Int, current: Music?) {
        }
    }

    /**
     * Receives the outcome of the client request, and both the error and completion callbacks
     * clear requesting first.
     */
    private val listener = object : LyrimoClientListener {
        override fun onCancelled() {
        }
        override fun onError(lyrimoError: LyrimoError) {
            // The flag is cleared even when the view is gone, so a later request is not blocked,
            // and before the retry below, or requestLyrics would return early.
            requesting = false
            if (view == null) {
                return
            }
            loadingView?.visibility = View.GONE
            // An HTTP 200 reply with result status 5 retries an ID request as a title/artist/album
            // search for the current music. After a search it shows the "nothing" title without a
            // message or reload button. Any other error shows the error title, message and reload
            // button.
            if (lyrimoError.httpStatusCode == HttpURLConnection.HTTP_OK && lyrimoError.resultStatusCode == 5) {
                if (lyricsParam?.requestType == LyrimoLyricsParam.RequestType.LYRICS) {
                    requestLyrics(buildSearchParam(playingTask?.currentMusic))
                } else {
                    errorArea?.visibility = View.VISIBLE
                    errorTitleView?.text = getString(R.string.title_lyrics_nothing)
                    errorMessageView?.visibility = View.GONE
                    reloadButton?.visibility = View.GONE
                }
            } else {
                loadingView?.visibility = View.GONE
                errorArea?.visibility = View.VISIBLE
                errorTitleView?.text = getString(R.string.title_lyrics_error)
                errorMessageView?.visibility = View.VISIBLE
                reloadButton?.visibility = View.VISIBLE
            }
        }
        override fun onCompleted(result: Any) {
            requesting = false
            if (view == null) {
                return
            }
            loadingView?.visibility = View.GONE
            // Each header field is set only when the song has a value for it, so a missing field
            // keeps the text from the previous song.
            val song = result as LyrimoSong
            song.title?.let {
                (headerView?.findViewById<View>(R.id.lyric_title) as? TextView)?.text = it
            }
            song.artist?.let {
                (headerView?.findViewById<View>(R.id.lyric_artist) as? TextView)?.text = it
            }
            song.lyricist?.let {
                (headerView?.findViewById<View>(R.id.lyric_writer) as? TextView)?.text = getString(R.string.message_writer, it)
            }
            song.composer?.let {
                (headerView?.findViewById<View>(R.id.lyric_composer) as? TextView)?.text = getString(R.string.message_composer, it)
            }
            // Stores the returned MG track ID under the same key loadLyrics reads: trackId when it
            // is non-negative, otherwise mSMediaId. The next load for this music then becomes an
            // ID request instead of a search.
            song.mgTrackId?.let { id ->
                getDhitsApplication()?.let { application ->
                    playingTask?.currentMusic?.let { music ->
                        if (music.trackId >= 0) {
                            application.putCachedLong(music.trackId, java.lang.Long.valueOf(id))
                        } else {
                            application.putCachedLong(music.mSMediaId, java.lang.Long.valueOf(id))
                        }
                    }
                }
            }
            // Hands the activity to the lyrics view, cast to a nullable PlayerActivity.
            lyricsView?.setPlayback(activity as PlayerActivity?)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = LyricsFragment()

        @JvmStatic
        fun buildSearchParam(music: Music?): LyrimoLyricsParam {
            return LyrimoLyricsParam(LyrimoLyricsParam.RequestType.SEARCH).apply {
                setTitle(music?.title)
                setArtist(music?.artist?.name)
                setAlbum(music?.album?.title)
            }
        }
    }

    /**
     * Same label as the one used for the screen-view log in onCreateView.
     */
    override val dialogTag: String
        get() = "歌詞"

    override val layoutId: Int
        get() = R.layout.fragment_lyric
}
