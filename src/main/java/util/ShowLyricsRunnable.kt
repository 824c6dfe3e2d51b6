package util

/**
 * The show_lyrics command of PlayerController: it opens the lyrics through LaunchActivity itself,
 * so running this does nothing.
 */
class ShowLyricsRunnable : Runnable {
    override fun run() {
    }
}
