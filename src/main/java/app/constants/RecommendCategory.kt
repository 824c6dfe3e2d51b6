/*
 * Recommendation categories with display labels; labels containing a newline render over two
 * lines, while short ones like BGM stay on one.
 */
package app.constants

enum class RecommendCategory(val label: CharSequence) {
    ARTIST("アーティスト"),
    RECOMMEND("あなたに\nおすすめ"),
    RECOMMEND_ARTIST("おすすめ\nアーティスト"),
    MY_HITS_RANKING("myヒッツ\nランキング"),
    PLAYLIST_RANKING("プレイリスト\nランキング"),
    MUSIC_VIDEO("ミュージック\nビデオ"),
    NEW_RELEASES("ニューリリース"),
    PICKUP("ピックアップ"),
    BGM("BGM"),
    GENERATION("年代別"),
    MEMORY("あの頃ヒッツ"),
}
