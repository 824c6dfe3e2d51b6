/*
 * Library tabs with display labels; an embedded newline breaks a label onto two lines.
 */
package app.constants

enum class LibraryTab(val label: CharSequence) {
    MY_HITS("myヒッツ"),
    MY_PLAYLIST("myプレイリスト"),
    FAVORITES("お気に入り"),
    LIBRARY("一覧"),
    PLAY_HISTORY("再生履歴"),
    MUSIC_HISTORY("MUSIC\nHISTORY"),
    FOLLOW_ARTISTS("フォロー\nアーティスト"),
}
