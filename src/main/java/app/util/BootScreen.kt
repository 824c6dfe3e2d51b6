package app.util

/**
 * 起動画面。label is what the preferences store; the order (HOME, SEARCH, LIBRARY) is the one the
 * launch statistics report by ordinal.
 */
enum class BootScreen(val label: String) {
    HOME("home"),
    SEARCH("search"),
    LIBRARY("library")
}
